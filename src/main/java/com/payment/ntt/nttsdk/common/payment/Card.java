package com.payment.ntt.nttsdk.common.payment;

/**
 * Card details given to PaymentApi.setCard; the card itself travels as the request's carddata.
 */
public class Card {
}
