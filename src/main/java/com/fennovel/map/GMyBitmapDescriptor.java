/*
 * Turns a drawable resource, or a view drawn into a bitmap, into a Google Maps descriptor when the
 * object is built, and stores it in gBitmapDescriptor.
 */
package com.fennovel.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.fennovel.map.inft.MyBitmapDescriptor;

/**
 * Builds the Google descriptor eagerly from a resource or from a view drawn into a bitmap.
 */
public class GMyBitmapDescriptor extends MyBitmapDescriptor {
    public GMyBitmapDescriptor(int resId) {
        super(resId);
        this.gBitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
    }

    public GMyBitmapDescriptor(View view) {
        super(view);
        // UNSPECIFIED lets the view take its own content size, and layout then places the
        // children, which draw needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects a zero side, so an empty view still yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        this.gBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
