package com.calvirio.eng.Ui.Base;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

public class TopBar extends RelativeLayout implements View.OnClickListener
{
    public AppCompatButton btn1;
    public AppCompatButton btn2;
    /** Right-hand button: close in modes 0 and 9, confirm in modes 7 and 8, hidden in mode 1. */
    public AppCompatButton btn3;
    /** VR button, hidden until a screen shows it. */
    public AppCompatButton btnVr;
    public TextView titleText;
    public TopBarListener topBarListener;

    public interface TopBarListener
    {
        void onTopBarClickListener(View view);
    }

    public TopBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view attaches the layout's children to the bar itself. btn1, btn2
        // and titleText stay null until onFinishInflate runs.
        inflater.inflate(LayoutRes.topBar, this);
        setClickable(true);
    }

    public void setTitle(String text)
    {
        titleText.setText(text);
    }

    public void setTitle(int id)
    {
        titleText.setText(getResources().getString(id));
    }

    /**
     * Index 2 also makes btn2 visible. Index 1 leaves btn1's visibility to setTopbarMode, and any
     * other index is ignored.
     */
    public void setButtonBackground(int buttonIndex, int drawableRes)
    {
        switch(buttonIndex)
        {
            case 1:
                btn1.setBackgroundResource(drawableRes);
                break;
            case 2:
                btn2.setVisibility(View.VISIBLE);
                btn2.setBackgroundResource(drawableRes);
                break;
        }
    }

    public void setTintColor(int color)
    {
        // btn1, btn3 and the VR button are tinted; btn2 keeps its untinted background.
        ViewCompat.setBackgroundTintList(btn1, ColorStateList.valueOf(color));
        ViewCompat.setBackgroundTintList(btn3, ColorStateList.valueOf(color));
        ViewCompat.setBackgroundTintList(btnVr, ColorStateList.valueOf(color));
    }

    /**
     * Mode 0 hides btn1 but keeps its space, because it is INVISIBLE rather than GONE, and shows
     * btn3 as a close button. Mode 1 shows btn1 (back) and hides btn3. Mode 7 shows btn1 (back)
     * and btn3 as a confirm button, mode 8 the same with btn1 as a close button. Mode 9 is mode 0
     * on a transparent bar, over full-screen pictures. Any other mode leaves the buttons unchanged.
     */
    public void setTopbarMode(int mode)
    {
        switch(mode)
        {
            case 0:
                btn1.setVisibility(INVISIBLE);
                btn1.setBackgroundResource(DrawableRes.topbarButtonHidden);
                btn3.setVisibility(VISIBLE);
                btn3.setBackgroundResource(DrawableRes.topbarClose);
                break;
            case 1:
                btn1.setVisibility(VISIBLE);
                btn1.setBackgroundResource(DrawableRes.topbarButton);
                btn3.setVisibility(INVISIBLE);
                break;
            case 7:
            case 8:
                btn1.setVisibility(VISIBLE);
                btn1.setBackgroundResource(mode == 7 ? DrawableRes.topbarButton : DrawableRes.topbarClose);
                btn3.setVisibility(VISIBLE);
                btn3.setBackgroundResource(DrawableRes.topbarConfirm);
                break;
            case 9:
                setTopbarMode(0);
                setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // These lookups need the children inflated by init. Calling setTitle or the button methods
        // before this throws NullPointerException.
        btn1 = findViewById(IdRes.btn1);
        btn2 = findViewById(IdRes.btn2);
        titleText = findViewById(IdRes.titleText);
        btn3 = findViewById(IdRes.btn3);
        btnVr = findViewById(IdRes.btnVr);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btnVr.setOnClickListener(this);
    }

    //Listener
    public void setOnTopBarListener(TopBarListener listener)
    {
        topBarListener = listener;
    }

    public AppCompatButton getBtn1()
    {
        return btn1;
    }

    /**
     * Replacing btn1 here does not register this bar as its click listener.
     */
    public void setBtn1(AppCompatButton btn1)
    {
        this.btn1 = btn1;
    }

    public AppCompatButton getBtn2()
    {
        return btn2;
    }

    public void setBtn2(AppCompatButton btn2)
    {
        this.btn2 = btn2;
    }

    public AppCompatButton getBtn3()
    {
        return btn3;
    }

    public AppCompatButton getBtnVr()
    {
        return btnVr;
    }

    @Override
    public void onClick(View v)
    {
        // All buttons report here, so the listener tells them apart by the view passed in. Clicks
        // are dropped while no listener is set.
        if(topBarListener != null)
            topBarListener.onTopBarClickListener(v);
    }
}
