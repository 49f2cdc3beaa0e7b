/*
 * Shows up to three icons loaded by URL with Glide, or two plus a more image when the list is
 * longer, and hides itself when the list is null or empty. setIconUrls stores the list and redraws
 * the slots at once. Visibility is reset each time, so a shorter list after a longer one leaves no
 * stale slots showing.
 */
package com.vivo.unionpay.embedded.pay.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.R;

import java.util.List;

/**
 * 用于展示小图标或图片集合
 */
public class IconsLayout extends RelativeLayout {
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private List<String> iconUrls;
    private final Context context;

    public IconsLayout(Context context) {
        super(context);
        // The context must be set before initViews, because inflation goes through it.
        this.context = context;
        initViews(this);
    }

    public IconsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(this);
    }

    public IconsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(this);
    }

    private void initViews(ViewGroup parent) {
        // Inflating with this view as parent attaches the layout to it, so the returned root is
        // this view and the lookups search its new children.
        View root = LayoutInflater.from(context).inflate(R.layout.icons_layout, parent);
        icon1 = root.findViewById(R.id.img1);
        icon2 = root.findViewById(R.id.img2);
        icon3 = root.findViewById(R.id.img3);
        icon4 = root.findViewById(R.id.img4);
        icon4.setVisibility(GONE);
    }

    public void setIconUrls(List<String> urls) {
        this.iconUrls = urls;
        updateIcons();
    }

    private void updateIcons() {
        if (iconUrls == null || iconUrls.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Slots hidden for an earlier list come back; each case below hides what it leaves empty.
        icon2.setVisibility(VISIBLE);
        icon3.setVisibility(VISIBLE);
        icon4.setVisibility(GONE);
        Logger.debug("SubIconLayout", "setIconUrls: size = " + iconUrls.size());

        // The default icon stands in while loading, after a failed load, and when the URL is null.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_method_icon) // 占位图
                .error(R.drawable.default_method_icon)         // 错误图
                .fallback(R.drawable.default_method_icon);   // url为空
        // Slots by list size: 1 fills img1; 2 fills img1 and img2; 3 fills img1 to img3. 4 or
        // more, e.g. 6 URLs, fills img1 and img2 from the first two URLs, hides img3 and puts the
        // more image in img4, so URLs past the second are not loaded.
        switch (iconUrls.size()) {
            case 1:
                icon2.setVisibility(GONE);
                icon3.setVisibility(GONE);
                Glide.with(context)
                        .load(iconUrls.get(0))
                        .apply(options)
                        .into(icon1);
                break;
            case 2:
                icon3.setVisibility(GONE);
                Glide.with(context)
                        .load(iconUrls.get(0))
                        .apply(options)
                        .into(icon1);
                Glide.with(context)
                        .load(iconUrls.get(1))
                        .apply(options)
                        .into(icon2);
                break;
            case 3:
                icon4.setVisibility(GONE);
                Glide.with(context)
                        .load(iconUrls.get(0))
                        .apply(options)
                        .into(icon1);
                Glide.with(context)
                        .load(iconUrls.get(1))
                        .apply(options)
                        .into(icon2);
                Glide.with(context)
                        .load(iconUrls.get(2))
                        .apply(options)
                        .into(icon3);
                break;
            default:
                icon3.setVisibility(GONE);
                icon4.setVisibility(VISIBLE);
                Glide.with(context)
                        .load(iconUrls.get(0))
                        .apply(options)
                        .into(icon1);
                Glide.with(context)
                        .load(iconUrls.get(1))
                        .apply(options)
                        .into(icon2);
                Glide.with(context)
                        .load(R.drawable.vivo_pay_method_icon_more)
                        .into(icon4);
                break;
        }
    }
}
