/*
 * A contract for transforming outgoing parameter maps and URLs and decoding response strings.
 */
package com.evmerel.account.base.utils.security;

import java.util.HashMap;

public interface SecurityInterface {
    public HashMap<String, String> toSecurityMap(HashMap<String, String> map);
    public String toSecurityUrl(String url);
    public String decryptResponse(String str);

}
