/*
 * Tests menu 13's list of writers' articles using ScreenTest's helpers, then checks the intent a
 * tapped row starts.
 */
package com.calvirio.eng.Ui.Writer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Recommend.ScreenTest;

import org.junit.Test;

public class WriterFragmentTest extends ScreenTest {

    /** Menu 13: the writers' articles; one opens as an article page (type 58). */
    @Test
    public void writerArticlesListAndOpenAsArticles() {
        openMain();
        Fragment writer = menu(13);
        RecyclerView list = writer.requireView().findViewById(R.id.list);
        // Waits until the adapter holds the 7 articles the test expects from the server.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("A slow morning in Bukchon", titles(list).get(0));
        rows(list).get(1).performClick();
        Intent article = started(WebActivity.class);
        // Row 1 opens WebActivity as type 58 with content id W202 and content type 82.
        assertEquals(58, article.getIntExtra("type", 0));
        assertEquals("W202", article.getStringExtra("content_id"));
        assertEquals("82", article.getStringExtra("contentTypeID"));
    }
}
