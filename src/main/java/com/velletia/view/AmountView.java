/*
 * A compound quantity control inflated from view_amount. The two buttons step a count held in this
 * view, the middle text shows that count, and the listener hears each accepted click with the new
 * value. init sets the ceiling and the starting count. A click never takes the count below 1 or
 * above the ceiling.
 */
package com.velletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;

/**
 * Quantity picker: minus / count / plus. The count stays between 1 and the maximum given to init.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    private int amount = 1;
    /**
     * Until init runs, the only ceiling is Integer.MAX_VALUE.
     */
    private int maxAmount = Integer.MAX_VALUE;
    private OnAmountChangeListener mListener;
    private TextView countText;
    private Button decrease;
    private Button increase;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        decrease = (Button) findViewById(R.id.amount_decrease);
        countText = (TextView) findViewById(R.id.amount_count);
        increase = (Button) findViewById(R.id.amount_increase);
        decrease.setOnClickListener(this);
        increase.setOnClickListener(this);
        countText.setText(amount + "");
    }

    /**
     * @param max     largest count
     * @param type    product kind of the order; the picker works the same for every kind
     * @param initial starting count
     */
    public void init(int max, int type, int initial) {
        // Updates the count and its text without calling the listener, so the listener hears only
        // button clicks.
        maxAmount = max;
        amount = initial;
        countText.setText(amount + "");
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.amount_decrease) {
            // At the floor or the ceiling the click returns early, changing neither the text nor
            // the listener. For example, with max 3 and count 3, plus does nothing.
            if (amount <= 1) return;
            amount--;
        } else if (id == R.id.amount_increase) {
            if (amount >= maxAmount) return;
            amount++;
        }
        countText.setText(amount + "");
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
