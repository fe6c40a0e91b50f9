/*
 * An activity that offers four link buttons and a close button. Tapping a link button builds a URL
 * from the configured base URL plus the matching entry of a string resource array, hands it back
 * to the calling activity as an OK result in the "URL" extra, and finishes. The close button
 * finishes without setting a result.
 */
package com.calvirio.eng.Ui.Goodbye;

import res.IdRes;
import res.LayoutRes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import config.AppConfig;
import com.calvirio.eng.Ui.Common.BaseActivity;

public class Goodbye extends BaseActivity implements View.OnClickListener
{
    public String[] urls;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView (LayoutRes.goodbye);

        findViewById (IdRes.btn1).setOnClickListener (this);
        findViewById (IdRes.btn2).setOnClickListener (this);
        findViewById (IdRes.btn3).setOnClickListener (this);
        findViewById (IdRes.btn4).setOnClickListener (this);

        findViewById (IdRes.btnClose).setOnClickListener (v->
        {
            closeScreen (v);
        });

        // onClick reads indexes 0 to 3, so this array must hold at least four entries.
        urls = getResources ().getStringArray (res.Arrays.goodbyeUrls);
    }

    @Override
    public void onClick (View v)
    {
        Intent i = new Intent ();

        String baseUrl = AppConfig.instance.getBaseUrl ();

        // A click from any other view sets no result, so finish() below returns RESULT_CANCELED to
        // the caller.
        if (v.getId() == IdRes.btn1)
        {
            i.putExtra ("URL", baseUrl + urls[0]);
            setResult (Activity.RESULT_OK, i);
        }
        else if (v.getId() == IdRes.btn2)
        {
            i.putExtra ("URL", baseUrl + urls[1]);
            setResult (Activity.RESULT_OK, i);
        }
        else if (v.getId() == IdRes.btn3)
        {
            i.putExtra ("URL", baseUrl + urls[2]);
            setResult (Activity.RESULT_OK, i);
        }
        else if (v.getId() == IdRes.btn4)
        {
            i.putExtra ("URL", baseUrl + urls[3]);
            setResult (Activity.RESULT_OK, i);
        }

        finish ();
    }

    /**
     * Without setResult, the caller receives RESULT_CANCELED and no URL.
     */
    private void closeScreen (View v)
    {
        finish ();
    }
}
