/*
 * Lists every cached point-detail entry in one ListView and turns each row into a colored sentence
 * chosen by entry type. loadData reads the cached user bean (for its exchange rate) and the cached
 * details bean on a worker thread. It posts the list to the main thread with code -1, sends -2
 * when either cache is empty, and sends 2 on a non-success code or an exception. handleMessage
 * stores the list in pointDetails and refreshes PointDetailAdapter, which reads pointDetails and
 * exchangeRate directly from the activity. Tapping the header sets two flags and reloads.
 */
package com.zenlerix.money.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanDetail;
import com.zenlerix.money.bean.BeanDetail.DataEntity;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.engine.UtilHttp;

import java.util.List;

public class ActivityDetails2 extends BaseActivity implements Handler.Callback {
    private View headerView, progressView;
    private LayoutInflater inflater;
    private PointDetailAdapter adapter;

    private Handler handler;
    /**
     * Written on the worker thread before the details message is sent, and used by every row to
     * scale raw points. It stays 0 until a user bean has been read.
     */
    private int exchangeRate;
    /**
     * Replaced only on the main thread, in handleMessage. It is null until then, and getCount
     * treats null as an empty list.
     */
    private List<DataEntity.PointDetailListEntity> pointDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details2);
        handler = new Handler(getMainLooper(), this);
        inflater = LayoutInflater.from(this);
        // Loading starts before the views are looked up. This works because the handler's messages
        // run on the main looper only after onCreate returns, by which point headerView,
        // progressView and adapter are all assigned.
        loadData();
        ListView listView = (ListView) findViewById(R.id.list_details);
        progressView = findViewById(R.id.progress_header);
        progressView.setVisibility(View.VISIBLE);
        headerView = findViewById(R.id.floating_action_bar_header);
        headerView.setVisibility(View.GONE);

        adapter = new PointDetailAdapter();
        listView.setAdapter(adapter);
        // Rows are display only; the disabled list does not respond to taps.
        listView.setEnabled(false);
    }

    /**
     * A cached user bean is required first. Without one, the details are never read and -2 is
     * sent; with one, the exchange rate is stored before any details message goes out.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BeanUser bean = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                    if (bean == null) {
                        handler.sendEmptyMessage(-2);
                    } else {
                        exchangeRate = bean.getData().getExchangeRate();
                        BeanDetail detailBean = (BeanDetail) MyApplication.getCachedData("PREF_DATA_DETAILS");
                        if (detailBean == null) {
                            handler.sendEmptyMessage(-2);
                            return;
                        }
                        if (detailBean.getCode() == UtilHttp.CODE_RESPONSE_SUCCESS) {
                            // The list goes to the main thread, which swaps it in and tells the adapter.
                            handler.obtainMessage(-1, detailBean.getData().getPointDetailList()).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected final void setHeaderLeft(TextView textView) {
        textView.setText(R.string.details);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The header becomes visible on every outcome so the user can tap it to retry.
        headerView.setVisibility(View.VISIBLE);
        switch (msg.what) {
            case -1:
                progressView.setVisibility(View.GONE);
                // Swapping the list here on the main thread keeps getCount and getView reading the
                // same list that the adapter was notified about.
                pointDetails = (List<DataEntity.PointDetailListEntity>) msg.obj;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case -2:
                progressView.setVisibility(View.GONE);
                ToastUtil.showToast(getString(R.string.data_load_error));
                break;
            case 2:
                progressView.setVisibility(View.GONE);
                ToastUtil.showToast(getString(R.string.notice_server_error));
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Like the tabbed screen, the header works as a retry: it sets the details and user flags,
        // hides itself, shows the progress view and starts loadData again.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.floating_action_bar_header:
                PrefFlags.flags.put("PREF_DATA_DETAILS", true);
                PrefFlags.flags.put("PREF_DATA_USER", true);
                headerView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadData();
                break;
        }
    }

    /**
     * Builds each row's text from a format array: values holds one format per type from 0 to 4,
     * and titles holds row headings indexed by type. getItem and getItemId return fixed values, so
     * the list works only by position.
     */
    final class PointDetailAdapter extends BaseAdapter {
        private final String[] titles;
        private final String[] values;

        public PointDetailAdapter() {
            titles = getResources().getStringArray(R.array.string_array_details_title);
            values = getResources().getStringArray(R.array.string_array_detail_item_value);
        }

        @Override
        public final int getCount() {
            // Returns 0 while pointDetails is null, so nothing is drawn before the first load.
            return pointDetails != null ? pointDetails.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row layout only when the list has no recycled view to hand back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_details_, parent, false);
            }
            TextView desTxt = (TextView) convertView.findViewById(R.id.text_item_details_time);
            TextView valueTxt = (TextView) convertView.findViewById(R.id.text_item_details_description);
            DataEntity.PointDetailListEntity bean = pointDetails.get(position);
            Resources res = getResources();
            String taskName = bean.getTaskName();
            String apprentice = bean.getApprenticeId();
            // Raw points are a decimal string divided by the exchange rate and shown with two
            // decimals. For example, "1500" with a rate of 1000 gives "1.50". A rate still at 0
            // gives non-numeric text such as "Infinity".
            String point = String.format("%.2f", Double.parseDouble(bean.getPoint()) / exchangeRate);
            // Each case fills its values format and then colors substrings located with indexOf,
            // which matches their first occurrence in the formatted text.
            switch (bean.getType()) {
                case 0:
                    // With no task name the entry's own description is shown, as for other types.
                    if (!StringUtil.isEmpty(taskName)) {
                        // values[0] takes the task name and then the points; the name gets the
                        // task color and the amount gets the point color.
                        String str = String.format(values[0], taskName, point);
                        SpannableStringBuilder style = new SpannableStringBuilder(str);
                        int start = str.indexOf(taskName);
                        style.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_task)),
                                start, start + taskName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = str.indexOf(point);
                        style.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_point)),
                                start, start + point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        valueTxt.setText(style);
                    } else {
                        valueTxt.setText(bean.getDescription());
                    }
                    break;
                case 1:
                    // values[1] takes the apprentice id and then the points, colored the same way
                    // as the task name and amount of type 0.
                    String str = String.format(values[1], apprentice, point);
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    int start = str.indexOf(apprentice);
                    style.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_task)),
                            start, start + apprentice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = str.indexOf(point);
                    style.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_point)),
                            start, start + point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueTxt.setText(style);
                    break;
                case 2:
                    // values[2] takes only the points, so the amount is the only colored part.
                    String pointOut = String.format(values[2], point);
                    SpannableStringBuilder styleOut = new SpannableStringBuilder(pointOut);
                    int startOut = pointOut.indexOf(point);
                    styleOut.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_point)),
                            startOut, startOut + point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueTxt.setText(styleOut);
                    break;
                case 3:
                    // values[3] also takes only the points and colors just the amount.
                    String quit = String.format(values[3], point);
                    SpannableStringBuilder quitBd = new SpannableStringBuilder(quit);
                    int start_quit = quit.indexOf(point);
                    quitBd.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_point)),
                            start_quit, start_quit + point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueTxt.setText(quitBd);
                    break;
                case 4:
                    // As with type 0, an empty task name falls back to the entry's plain
                    // description.
                    if (!StringUtil.isEmpty(taskName)) {
                        // values[4] takes the apprentice id, the task name and the points, in that
                        // order. All three are colored, the first two with the task color.
                        String footerStr = String.format(values[4], apprentice, taskName, point);
                        SpannableStringBuilder footerBd = new SpannableStringBuilder(footerStr);
                        int appStart = footerStr.indexOf(apprentice);
                        footerBd.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_task)),
                                appStart, appStart + apprentice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int taskStart = footerStr.indexOf(taskName);
                        footerBd.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_task)),
                                taskStart, taskStart + taskName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int pointStart = footerStr.indexOf(point);
                        footerBd.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_point)),
                                pointStart, pointStart + point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        valueTxt.setText(footerBd);
                    } else {
                        valueTxt.setText(bean.getDescription());
                    }
                    break;
                case 20:
                    // Type 20 uses the entry's own description as the text and only colors parts
                    // of it. Each span is set only when its part is found, so a missing task name,
                    // a null channel or an amount absent from the text leaves that part plain.
                    String oldStr = bean.getDescription();
                    String channel = bean.getChn();
                    SpannableStringBuilder oldBd = new SpannableStringBuilder(oldStr);
                    if (!StringUtil.isEmpty(taskName) && oldStr.contains(taskName)) {
                        int taskNameStart = oldStr.indexOf(taskName);
                        oldBd.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_task)),
                                taskNameStart, taskNameStart + taskName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int channelStart = channel == null ? -1 : oldStr.indexOf(channel);
                    if (channelStart >= 0)
                        oldBd.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_task)),
                                channelStart, channelStart + channel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The amount is matched as formatted with the current rate, so the description
                    // must contain, for example, "1.50" literally for it to be highlighted.
                    int oldStart = oldStr.indexOf(point);
                    if (oldStart >= 0)
                        oldBd.setSpan(new ForegroundColorSpan(res.getColor(R.color.details_item_point)),
                                oldStart, oldStart + point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueTxt.setText(oldBd);
                    break;
                default:
                    valueTxt.setText(bean.getDescription());
                    break;
            }
            TextView typeTxt = (TextView) convertView.findViewById(R.id.text_item_details_title);
            // Type 20 entries share the title of type 0; other types past the titles array get
            // no title.
            if (bean.getType() == 20) {
                typeTxt.setText(titles[0]);
            } else if (bean.getType() < titles.length) {
                typeTxt.setText(titles[bean.getType()]);
            }

            String time = bean.getDatetime();
            // An empty or missing time clears the time view, so a recycled row does not keep the
            // previous entry's time.
            if (!StringUtil.isEmpty(time)) {
                desTxt.setText(time);
            } else {
                desTxt.setText(null);
            }

            String url = bean.getLogo();
            ImageView iconImg = (ImageView) convertView.findViewById(R.id.imageView_item_details_icon);
            // A null logo clears whatever image the recycled row already had.
            if (url != null) {
                ImageLoader.getInstance().displayImage(url, iconImg);
            } else {
                iconImg.setImageDrawable(null);
            }
            return convertView;
        }
    }
}
