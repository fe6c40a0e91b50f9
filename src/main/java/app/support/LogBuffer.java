/*
 * Lazily created shared buffer that joins appended log text into one string, each entry placed
 * after a blank line.
 */
package app.support;

public class LogBuffer {

    public static LogBuffer instance = null;
    public String text = "";

    public static LogBuffer getInstance()
    {
        if(instance == null)
        {
            instance = new LogBuffer();
        }
        return instance;
    }

    public void append(String log)
    {
        this.text += "\n\n" + log;
    }

}
