/*
 * Shows one tab of point-history rows in a list. onCreate reads the tab key from the arguments and
 * loads the cached user on a background thread. The thread then posts -1 or -2 to a main-looper
 * handler: -1 builds a DetailsAdapter and sets it on the list, and -2 shows a server-error toast.
 * The adapter pulls rows from the host activity through DetailProvider, keyed by the tab name, and
 * formats each row by its type. Amounts come from points divided by the user's exchange rate.
 * onAttach and onDetach set and clear that provider.
 */
package com.zenlerix.money.details;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanDetail;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class DetailsFragment extends Fragment implements Handler.Callback {
    /**
     * Bound to the main looper with this fragment as callback, so handleMessage runs on the UI
     * thread though messages are sent from the loader thread.
     */
    private Handler handler;

    /**
     * Tab key from the param1 argument, passed to getPointDetails to choose the rows; stays null
     * when no arguments were set.
     */
    private String tabName;
    private DetailProvider listener;
    private ListView listView;
    private LayoutInflater layoutInflater;
    /**
     * Written by the loader thread in onCreate; the main thread reads it in getView only after the
     * -1 message, which is sent after the assignment.
     */
    private BeanUser user;
    /**
     * Refreshed from the provider in the adapter's constructor and in every getCount; getView
     * indexes into whichever list the latest such call returned.
     */
    private ArrayList<BeanDetail.DataEntity.PointDetailListEntity> pointDetails;

    /**
     * Null until the -1 message arrives; kept across view recreation so onCreateView can put it
     * back on a new ListView.
     */
    public DetailsAdapter adapter;

    /**
     * Stores the tab key under param1, the key onCreate reads back; fragment arguments survive
     * recreation, unlike fields set by a constructor.
     */
    public static DetailsFragment newInstance(String param1) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    // -1: cached user loaded, -2: no cached user
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case -1:
                // A fragment already removed from its activity has no provider to build from.
                if (listener == null) break;
                adapter = new DetailsAdapter();
                listView.setAdapter(adapter);
                listView.setDivider(null);
                break;
            case -2:
                if(isAdded()) {
                    ToastUtil.showToastForced(getString(R.string.notice_server_error));
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabName = getArguments().getString("param1");
        }
        handler = new Handler(Looper.getMainLooper(), this);
        // Loads the cached user off the main thread and reports the result only through the
        // handler, so this thread touches no view.
        new Thread(
                new Runnable() {
                    @Override
                    public final void run() {
                        user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                        if (user != null) {
                            handler.sendEmptyMessage(-1);
                        } else {
                            handler.sendEmptyMessage(-2);
                        }
                    }
                }
        ).start();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_details, container, false);
        listView = (ListView) v.findViewById(R.id.list_fragment_details);
        // Kept for getView, which inflates rows with this same inflater.
        layoutInflater = inflater;
        // When the view is recreated, for example on return from the back stack, the adapter kept
        // from before goes onto the new ListView, so rows reappear without loading the user again.
        if (adapter != null) {
            listView.setAdapter(adapter);
            listView.setDivider(null);
        }
        return v;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DetailProvider; otherwise the failed cast is
            // rethrown as a ClassCastException with the activity's toString text, and the attach
            // stops.
            listener = (DetailProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to its old activity; handleMessage
        // checks it before building an adapter.
        listener = null;
    }

    /**
     * Supplies the point-detail rows for a tab key; the adapter calls it when built and on every
     * getCount, and reads null as no rows.
     */
    public interface DetailProvider {
        ArrayList<BeanDetail.DataEntity.PointDetailListEntity> getPointDetails(String key);
    }

    public final class DetailsAdapter extends BaseAdapter {
        /**
         * Resource arrays: titles is indexed by row type, and values holds the format strings for
         * types 0 to 4 at the matching indexes.
         */
        private final String[] titles, values;

        public DetailsAdapter() {
            // Fetches rows here too, so pointDetails is set before the list first asks for a
            // count.
            pointDetails = listener.getPointDetails(tabName);
            titles = getResources().getStringArray(R.array.string_array_details_title);
            values = getResources().getStringArray(R.array.string_array_detail_item_value);
        }

        @Override
        public final int getCount() {
            Log.i(MyApplication.logTag,"=================================FragmentDetails:adapter:tabName = "+tabName);
            // Re-fetches on each count request, so a changed provider list shows on the next
            // layout or notifyDataSetChanged; a null list gives zero rows.
            pointDetails = listener.getPointDetails(tabName);
            Log.i(MyApplication.logTag,"=================================FragmentDetails:adapter:listEntities = "+pointDetails);

            return pointDetails == null ? 0 : pointDetails.size();
        }

        @Override
        public final Object getItem(int position) {
            // Rows are not looked up by item or id; getView reads pointDetails by position.
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View v, ViewGroup parent) {
            // Reuses a recycled row when given one, so each value set below replaces that row's
            // old content.
            if (v == null) {
                v = layoutInflater.inflate(R.layout.item_details_, parent, false);
            }

            TextView textView_description = (TextView) v.findViewById(R.id.text_item_details_description),
                    textView_time = (TextView) v.findViewById(R.id.text_item_details_time);

            BeanDetail.DataEntity.PointDetailListEntity entity = pointDetails.get(position);
            Resources resources = getResources();

            String taskName = entity.getTaskName(), pointValue = entity.getPoint(), prentice = entity.getApprenticeId();
            // Turns points into the shown amount: point "150" at rate 100 gives 150.0 / 100,
            // formatted by %.2f as 1.50 with the device locale's decimal mark. The point string
            // must parse as a number, or parseDouble throws NumberFormatException; a rate of 0
            // gives Infinity or NaN text rather than an error.
            int rate = user.getData().getExchangeRate();
            String value = String.format("%.2f", (Double.parseDouble(pointValue) / rate));
            int type = entity.getType();
            switch (type) {
                case 0:
                    // With an empty task name the entry's own description is shown, as for other
                    // types.
                    if(!StringUtil.isEmpty(taskName)) {
                        String detail = String.format(values[0], taskName, value);
                        SpannableStringBuilder ssb = new SpannableStringBuilder(detail);
                        // indexOf takes the first match, so if the format text already holds the
                        // task name's characters before the argument, the colour lands on that
                        // earlier spot.
                        int index = detail.indexOf(taskName);
                        ssb.setSpan(
                                new ForegroundColorSpan(resources.getColor(R.color.details_item_task)),
                                index, index + taskName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        index = detail.indexOf(value);
                        ssb.setSpan(
                                new ForegroundColorSpan(resources.getColor(R.color.details_item_point)),
                                index, index + value.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        textView_description.setText(ssb);
                    } else {
                        textView_description.setText(entity.getDescription());
                    }
                    break;
                case 1:
                    // Type 1 fills values[1] with the apprentice id and the amount, colouring the
                    // id as task text and the amount as point text.
                    String detail = String.format(values[1], prentice, value);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(detail);
                    int index = detail.indexOf(prentice);
                    ssb.setSpan(
                            new ForegroundColorSpan(resources.getColor(R.color.details_item_task)),
                            index, index + prentice.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    index = detail.indexOf(value);
                    ssb.setSpan(
                            new ForegroundColorSpan(resources.getColor(R.color.details_item_point)),
                            index, index + value.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    textView_description.setText(ssb);
                    break;
                // Types 3 and 2 each fill a one-argument format with the amount and colour only
                // the amount.
                case 3:
                    detail = String.format(values[3], value);
                    ssb = new SpannableStringBuilder(detail);
                    int top = detail.indexOf(value);
                    ssb.setSpan(
                            new ForegroundColorSpan(resources.getColor(R.color.details_item_point)),
                            top, top + value.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    textView_description.setText(ssb);
                    break;
                case 2:
                    detail = String.format(values[2], value);
                    ssb = new SpannableStringBuilder(detail);
                    top = detail.indexOf(value);
                    ssb.setSpan(
                            new ForegroundColorSpan(resources.getColor(R.color.details_item_point)),
                            top, top + value.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    textView_description.setText(ssb);
                    break;
                case 4:
                    if(!StringUtil.isEmpty(taskName)) {
                        // Type 4 puts apprentice id, task name and amount into values[4],
                        // colouring the first two as task text and the amount as point text; an
                        // empty task name falls back to the description, as in type 0.
                        detail = String.format(values[4], prentice, taskName, value);
                        ssb = new SpannableStringBuilder(detail);
                        top = detail.indexOf(prentice);
                        ssb.setSpan(
                                new ForegroundColorSpan(resources.getColor(R.color.details_item_task)),
                                top, top + prentice.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        top = detail.indexOf(taskName);
                        ssb.setSpan(
                                new ForegroundColorSpan(resources.getColor(R.color.details_item_task)),
                                top, top + taskName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        top = detail.indexOf(value);
                        ssb.setSpan(
                                new ForegroundColorSpan(resources.getColor(R.color.details_item_point)),
                                top, top + value.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        textView_description.setText(ssb);
                    } else {
                        textView_description.setText(entity.getDescription());
                    }
                    break;
                case 20:
                    // Type 20 shows the entry's own description instead of a format string; that
                    // text may lack any of the highlighted parts, so each colour is applied only
                    // when its text is found.
                    detail = entity.getDescription();
                    String channel = entity.getChn();
                    ssb = new SpannableStringBuilder(detail);
                    if(!StringUtil.isEmpty(taskName) && detail.contains(taskName)) {
                        top = detail.indexOf(taskName);
                        ssb.setSpan(new ForegroundColorSpan(resources.getColor(R.color.details_item_task)), top, top + taskName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // A null chn value or text missing from the description is not highlighted.
                    top = channel == null ? -1 : detail.indexOf(channel);
                    if (top >= 0) ssb.setSpan(
                            new ForegroundColorSpan(resources.getColor(R.color.details_item_task)),
                            top, top + channel.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    // Same check for the amount: a description that states raw points instead of
                    // the converted 1.50 gets no point colour.
                    top = detail.indexOf(value);
                    if (top >= 0) ssb.setSpan(
                            new ForegroundColorSpan(resources.getColor(R.color.details_item_point)),
                            top, top + value.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    textView_description.setText(ssb);
                    break;
                default:
                    textView_description.setText(entity.getDescription());
                    break;
            }

            TextView textView_title = (TextView) v.findViewById(R.id.text_item_details_title);
            // Type 20 shares the first title. Any other type is used directly as an index into
            // titles; a type past the end of the array gets no title.
            if (entity.getType() == 20) {
                textView_title.setText(titles[0]);
            } else if (entity.getType() < titles.length) {
                textView_title.setText(titles[entity.getType()]);
            }

            String timeOfEvent = entity.getDatetime();
            // An empty time clears the recycled row's old time.
            if (!StringUtil.isEmpty(timeOfEvent)) {
                textView_time.setText(timeOfEvent);
            } else {
                textView_time.setText(null);
            }

            String logoUri = entity.getLogo();
            ImageView imageView_icon = (ImageView) v.findViewById(R.id.imageView_item_details_icon);
            // Without a logo the image is cleared, so a recycled view does not keep showing the
            // previous icon.
            if(logoUri != null) {
                ImageLoader.getInstance().displayImage(logoUri, imageView_icon);
            } else {
                imageView_icon.setImageDrawable(null);
            }

            return v;
        }
    }
}
