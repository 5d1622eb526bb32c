package com.quanenor.tma.ui.activity;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Lets Filter run as on a device (filtering on its worker thread, results on the main looper)
 * instead of Robolectric's ShadowFilter, which runs both on the caller's thread.
 */
@Implements(Filter.class)
public class RealFilterShadow {
}
