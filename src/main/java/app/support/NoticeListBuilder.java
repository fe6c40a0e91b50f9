/*
 * Turns server notice data into a queue of steps, each opening NoticeActivity for one notice.
 * Disasters are queued first, then normal notices, then web-link notices. A notice is skipped
 * while the stored notice checks hold an entry "noticeId:hideUntilMillis" for it whose time is
 * still ahead; an entry whose time has passed is removed and the notice is queued. The constructor
 * builds the queue, show runs the first step, and onResult moves to the next. The three loops
 * apply the same check and differ only in the data type and the extras they set.
 */
package app.support;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.calvirio.eng.Network.Response.NoticeV2Data;
import com.calvirio.eng.Network.Response.dao.DisasterDao;
import com.calvirio.eng.Network.Response.dao.NormalDao;
import com.calvirio.eng.Network.Response.dao.WebLinkDao;
import com.calvirio.eng.Ui.NoticeActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NoticeListBuilder
{

    public AppCompatActivity activity = null;
    public NoticeCallback callback = null;
    public NoticeV2Data notices = null;
    /**
     * Replaced with a new queue on each buildTasks call.
     */
    public StepRunner taskQueue;

    public NoticeListBuilder(AppCompatActivity activity, NoticeV2Data notices, NoticeCallback callback)
    {
        this.activity = activity;
        this.notices = notices;
        this.callback = callback;

        buildTasks();
    }

    public final void buildTasks()
    {
        taskQueue = new StepRunner();

        // With null notices the new queue is left with no steps.
        if(notices != null)
        {
            // Read once and shared by all three loops.
            Set noticeChecks = AppPreferences.getInstance().getNoticeChecks();

            // 위험 공지
            if(!notices.getDisasters().isEmpty())
            {
                List disasterNotices = notices.getDisasters();

                for(Iterator iterator = disasterNotices.iterator(); iterator.hasNext();)
                {
                    final DisasterDao disaster = (DisasterDao) iterator.next();

                    // The notice stays visible unless a live check entry is found; no entry for
                    // its id keeps it visible.
                    boolean allowView = true;
                    try
                    {
                        Iterator checks = noticeChecks.iterator();
                        do
                        {
                            if(!checks.hasNext())
                            {
                                break;
                            }

                            String check = (String)checks.next();
                            // Example: with the entry "42:5000" for notice 42, the notice is
                            // hidden at time 4000; at time 6000 the entry is removed and the
                            // notice is queued.
                            String[] split = check.split(":");
                            // A non-numeric id, a missing ":" or a null notice id throws, and the
                            // catch below treats the notice as visible.
                            if(disaster.getNoticeId().intValue() == Integer.valueOf(split[0]).intValue())
                            {
                                long hideUntil = Long.valueOf(split[1]).longValue();
                                if(System.currentTimeMillis() < hideUntil)
                                {
                                    allowView = false;
                                } else
                                {
                                    AppPreferences.getInstance().removeNoticeCheck(check);
                                }
                                // Only the first entry with a matching id is examined.
                                break;
                            }
                        } while (true);
                    }
                    catch(Exception e)
                    {
                        allowView = true;
                    }

                    // 만료되지 않은 확인 기록이 있으면 표시하지 않음
                    if(!allowView)
                        continue;

                    // The step carries the notice and a tag; its run method opens the notice
                    // screen when the queue reaches it.
                    taskQueue.addStep(new StepRunner.Step(disaster, "disaster_notice")
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(NoticeListBuilder.this.getActivity(), NoticeActivity.class);
                            intent.putExtra("disaster_notice", true);
                            intent.putExtra("disaster_notice_data", disaster);
                            // All three kinds use request code 8775, the code whose results lead
                            // to onResult.
                            NoticeListBuilder.this.getActivity().startActivityForResult(intent, 8775);
                        }
                    });
                }

            }

            // 일반 공지
            if(!notices.getNormals().isEmpty())
            {
                List normalNotices = notices.getNormals();

                for(Iterator iterator = normalNotices.iterator(); iterator.hasNext();)
                {
                    final NormalDao normal = (NormalDao) iterator.next();

                    // Same hide check as for disasters, applied to normal notices.
                    boolean allowView = true;
                    try
                    {
                        Iterator checks = noticeChecks.iterator();
                        do
                        {
                            if(!checks.hasNext())
                            {
                                break;
                            }

                            String check = (String)checks.next();
                            String[] split = check.split(":");
                            if(normal.getNoticeId().intValue() == Integer.valueOf(split[0]).intValue())
                            {
                                long hideUntil = Long.valueOf(split[1]).longValue();
                                if(System.currentTimeMillis() < hideUntil)
                                {
                                    allowView = false;
                                } else
                                {
                                    AppPreferences.getInstance().removeNoticeCheck(check);
                                }
                                break;
                            }
                        } while (true);
                    }
                    catch(Exception e)
                    {
                        allowView = true;
                    }

                    // 만료되지 않은 확인 기록이 있으면 표시하지 않음
                    if(!allowView)
                        continue;

                    // Tag and extras use the normal_notice names, which NoticeActivity is given to
                    // tell the kinds apart.
                    taskQueue.addStep(new StepRunner.Step(normal, "normal_notice")
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(NoticeListBuilder.this.getActivity(), NoticeActivity.class);
                            intent.putExtra("normal_notice", true);
                            intent.putExtra("normal_notice_data", normal);
                            NoticeListBuilder.this.getActivity().startActivityForResult(intent, 8775);

                        }
                    });
                }

            }

            // 웹 링크 공지
            if(!notices.getWeblinks().isEmpty())
            {
                List weblinkNotices = notices.getWeblinks();

                for(Iterator iterator = weblinkNotices.iterator(); iterator.hasNext();)
                {
                    final WebLinkDao webLink = (WebLinkDao) iterator.next();

                    // Same hide check again, applied to web-link notices.
                    boolean allowView = true;
                    try
                    {
                        Iterator checks = noticeChecks.iterator();
                        do
                        {
                            if(!checks.hasNext())
                            {
                                break;
                            }

                            String check = (String)checks.next();
                            String[] split = check.split(":");

                            if(webLink.getNoticeId().intValue() == Integer.valueOf(split[0]).intValue())
                            {
                                long hideUntil = Long.valueOf(split[1]).longValue();
                                if(System.currentTimeMillis() < hideUntil)
                                {
                                    allowView = false;
                                } else
                                {
                                    AppPreferences.getInstance().removeNoticeCheck(check);
                                }
                                break;
                            }
                        } while (true);

                    }
                    catch(Exception e)
                    {
                        allowView = true;
                    }

                    // 만료되지 않은 확인 기록이 있으면 표시하지 않음
                    if(!allowView)
                        continue;

                    taskQueue.addStep(new StepRunner.Step(webLink, "weblink_normal_notice")
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(NoticeListBuilder.this.getActivity(), NoticeActivity.class);
                            intent.putExtra("weblink_normal_notice", true);
                            intent.putExtra("weblink_normal_notice_data", webLink);
                            NoticeListBuilder.this.getActivity().startActivityForResult(intent, 8775);
                        }
                    });
                }

            }
        }
    }

    private AppCompatActivity getActivity()
    {
        return activity;
    }

    public void runTasks()
    {
        // runTasks and rerunTasks make the same advance call; taskQueue is set by the
        // constructor's buildTasks.
        if(taskQueue != null)
            taskQueue.advance();
    }

    public void rerunTasks()
    {
        if(taskQueue != null)
            taskQueue.advance();
    }

    /**
     * Shows the first queued notice.
     */
    public void show()
    {
        runTasks();
    }

    /**
     * Called when a notice screen (request code 8775) comes back: shows the next queued notice.
     */
    public void onResult()
    {
        rerunTasks();
    }

    public static interface NoticeCallback {}

}
