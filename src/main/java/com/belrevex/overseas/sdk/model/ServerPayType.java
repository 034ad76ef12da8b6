package com.belrevex.overseas.sdk.model;

/**
 * How the server is to take an order: wallet, over-the-counter (VAOTCPAY) or cash card.
 */
public enum ServerPayType {
    WALLET, VAOTCPAY, CASHCARD
}
