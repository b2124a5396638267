package com.brirelin.advar.ads.events;

/**
 * Marks a receiver of ad events. It declares no callbacks.
 */
public interface AdEventListener {
}
