package com.lorraria.epark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part of a TabHost: Robolectric's shadow keeps the tabs but has no TabWidget (getTabWidget() is null).
 * This one puts each tab's indicator into a real TabWidget.
 */
@Implements(TabHost.class)
public class ShadowTabHostWithWidget extends ShadowTabHost {

    @RealObject
    private TabHost host;
    private TabWidget widget;

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        // Created on first use in the host's context, then reused, so all indicators go into one
        // widget.
        if (widget == null) {
            widget = new TabWidget(host.getContext());
        }
        return widget;
    }

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        // super.addTab has already attached the indicator to another parent. A view can have only
        // one parent, so it is detached before being added to the widget.
        View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
        ((ViewGroup) indicator.getParent()).removeView(indicator);
        getTabWidget().addView(indicator);
    }
}
