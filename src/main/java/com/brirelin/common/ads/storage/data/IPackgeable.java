/*
 * Implemented by the self-promo banner and list parts, and through the list part by the dialog
 * part.
 */
package com.brirelin.common.ads.storage.data;

/**
 * An ad part that promotes one app, named by its package id.
 */
public interface IPackgeable {
    String getPackageId();
}
