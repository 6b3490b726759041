/*
 * Compound view that inflates item_orders_detial into itself. It fills its icon and label from the
 * odi_icon and odi_text XML attributes. The label stays public so callers can change it later.
 */
package com.zallevia.verymaids.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;

public class OrdersDetialItem extends FrameLayout {
    private ImageView mIv;
    /**
     * Public so callers can rewrite the label.
     */
    public TextView mTv;

    private void init() {
        // Passing this as the root attaches the layout's children inside this frame; inflation
        // uses the application context, not the constructor's.
        View view = View.inflate(VmaApp.applicationContext, R.layout.item_orders_detial, this);
        mIv = (ImageView) view.findViewById(R.id.iv_item_orders_detial_icon);
        mTv = (TextView) view.findViewById(R.id.tv_item_orders_detial_icon);
    }

    public OrdersDetialItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // When attrs is null, as from the one-argument constructor, the drawable and string come
        // back null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.orders_detial_item);
        Drawable icon = typedArray.getDrawable(R.styleable.orders_detial_item_odi_icon);
        // The icon is set as the background, so it scales to the view's bounds.
        mIv.setBackgroundDrawable(icon);
        String iconText = typedArray.getString(R.styleable.orders_detial_item_odi_text);
        mTv.setText(iconText);
    }

    public OrdersDetialItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrdersDetialItem(Context context) {
        this(context, null);
    }
}
