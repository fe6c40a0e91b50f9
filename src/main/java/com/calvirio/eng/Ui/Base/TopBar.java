package com.calvirio.eng.Ui.Base;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import android.content.Context;
import android.content.res.ColorStateList;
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
        // Only btn1 is tinted; btn2 keeps its untinted background.
        ViewCompat.setBackgroundTintList(btn1, ColorStateList.valueOf(color));
    }

    /**
     * Mode 0 hides btn1 but keeps its space, because it is INVISIBLE rather than GONE. Mode 1
     * shows it, and any other mode leaves btn1 unchanged.
     */
    public void setTopbarMode(int mode)
    {
        switch(mode)
        {
            case 0:
                btn1.setVisibility(INVISIBLE);
                btn1.setBackgroundResource(DrawableRes.topbarButtonHidden);
                break;
            case 1:
                btn1.setVisibility(VISIBLE);
                btn1.setBackgroundResource(DrawableRes.topbarButton);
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
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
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

    @Override
    public void onClick(View v)
    {
        // Both buttons report here, so the listener tells them apart by the view passed in. Clicks
        // are dropped while no listener is set.
        if(topBarListener != null)
            topBarListener.onTopBarClickListener(v);
    }
}
