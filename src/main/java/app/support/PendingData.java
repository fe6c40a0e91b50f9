package app.support;

import android.content.Intent;

/**
 * Process-wide holder for values passed from one screen to the next.
 */
public class PendingData
{

    public static synchronized PendingData getInstance()
    {
        if(instance == null)
        {
            instance = new PendingData();
        }

        return instance;
    }

    public static PendingData instance = null;

    public Object pendingObject = null;
    public Intent pendingIntent = null;
    public Boolean pendingFlag = Boolean.valueOf(false);

    public void setPendingObject(Object object)
    {
        this.pendingObject = object;
    }

    public void setPendingIntent(Intent intent)
    {
        this.pendingIntent = intent;
    }

    public void setPendingFlag(Boolean flag)
    {
        this.pendingFlag = flag;
    }

    /**
     * Hands out the pending object once and clears it. Returns null when nothing is pending.
     */
    public Object consumeObject()
    {
        Object object = this.pendingObject;
        this.pendingObject = null;

        return object;
    }

    public Intent consumeIntent()
    {
        Intent intent = this.pendingIntent;
        this.pendingIntent = null;

        return intent;
    }

    /**
     * Unlike the object and the intent, the flag is not cleared on read.
     */
    public Boolean getPendingFlag()
    {
        return pendingFlag;
    }

    /**
     * Keeps the server notice data for the screen that shows it; it is handed out by
     * consumeObject.
     */
    public void setNoticeData(Object noticeData)
    {
        setPendingObject(noticeData);
    }

    /**
     * Keeps a launch intent that carries data (a push message's payload, for one) so the screen
     * opened after the start flow can act on it through consumeIntent.
     */
    public void handleIntent(Intent intent)
    {
        if(intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty())
        {
            setPendingIntent(intent);
        }
    }

}
