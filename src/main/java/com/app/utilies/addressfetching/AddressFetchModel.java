package com.app.utilies.addressfetching;

/**
 * The place a map pick resolved to.
 */
public class AddressFetchModel {
}
