/*
 * Shows the first page of comments for one account as a list, each row with avatar, name, star
 * rating, date, text and a thumbnail grid. onActivityCreated reads the account id and starts an
 * asynchronous POST, and its success callback parses the "comments" array through getData into
 * list and jsonNum before attaching a CommentsAdapter. While building a row, that adapter stores
 * the row's thumbnail URLs in commentsList so the row's IconAdapter can read them by the same
 * position. jsonNum drives both the row count and whether the empty-comments layout is visible.
 */
package com.veldafen.customer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.CommentPicsActivity;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.NoScrollGridView;
import com.veldafen.customer.common.NoScrollListView;
import com.veldafen.customer.common.ServerUrl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsFragment extends Fragment {

    /**
     * Shared by both adapters: the comment row fields for CommentsAdapter, and iconInComment for
     * IconAdapter.
     */
    static class ViewHolder {
        public ImageView commentIcon;
        public TextView commenterName;
        public RatingBar ratingBar;
        public TextView commentContent;
        public TextView commentDate;
        public ImageView iconInComment;
    }

    private OnFragmentInteractionListener mListener;
    private View view;
    private RelativeLayout commentsLayout;
    private ProgressBar progressBar;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private BitmapUtils bitmapUtils;
    private NoScrollListView listView;
    private List<Map<String, Object>> list;
    private NoScrollGridView gridView;
    /**
     * Small thumbnail URLs per comment row, keyed by list position and filled in
     * CommentsAdapter.getView before that row's IconAdapter is attached.
     */
    private Map<Integer, List<String>> commentsList = new HashMap<Integer, List<String>>();
    private GlobalVariable globalVariable;
    /**
     * Number of parsed comments; it is the row count, so it must match list.size() for the
     * list.get(position) lookups in getView to stay in range.
     */
    private int jsonNum;
    private CommentsAdapter commentsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated fragment view reuses the same view tree.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_comments, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        globalVariable = (GlobalVariable) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle carrying an int "id", the account
        // whose comments are loaded.
        int id = bundle.getInt("id");
        commentsLayout = (RelativeLayout) view.findViewById(R.id.layout_comments);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // The request completes asynchronously, and its success handler uses listView and
        // bitmapUtils, which the following lines assign.
        retrieveData(id);
        bitmapUtils = new BitmapUtils(getActivity());
        listView = (NoScrollListView) view.findViewById(R.id.list_comments);
    }

    private void retrieveData(int id) {
        // Only page 1 is requested, on top of the shared parameters the application object
        // supplies.
        RequestParams params = globalVariable.getCommonRequestParams();
        params.addBodyParameter("account_id", String.valueOf(id));
        params.addBodyParameter("page_index", "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ServerUrl.commentsList(),
                params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        try {
                            // The body is read as a JSON string whose "comments" array holds one
                            // object per comment. jsonNum is set before getData because getData
                            // loops up to it.
                            jsonObject = new JSONObject((String) objectResponseInfo.result);
                            jsonArray = jsonObject.getJSONArray("comments");
                            jsonNum = jsonArray.length();
                            getData(jsonArray);
                            commentsAdapter = new CommentsAdapter(getActivity());
                            listView.setAdapter(commentsAdapter);
                            // The parsed rows now live in list, so the raw JSON references are
                            // dropped.
                            jsonArray = null;
                            jsonObject = null;
                        } catch (JSONException e) {
                            // If the body or the array cannot be read, the empty-comments layout
                            // is shown in place of the list.
                            commentsLayout.setVisibility(View.VISIBLE);
                            System.out.println("catch nothing");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request stops the progress bar and shows the empty-comments
                        // layout.
                        progressBar.setVisibility(View.INVISIBLE);
                        commentsLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void getData(JSONArray jsonArray) {
        list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // For 5 comments where the third lacks a field, two maps are added and the catch
            // lowers jsonNum from 5 to 2.
            for (int i = 0; i < jsonNum; i++) {
                map = new HashMap<String, Object>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                map.put("icon", jsonObject.getString("icon"));
                map.put("name", jsonObject.getJSONObject("user_info").getString("nick"));
                map.put("rating", jsonObject.getString("star"));
                map.put("content", jsonObject.getString("content"));
                // comment_date holds JSON text rather than an object, so it is parsed again and
                // only its "value" is kept.
                map.put("date", new JSONObject(jsonObject.getString("comment_date")).getString("value"));
                JSONArray picsArray = jsonObject.getJSONArray("pics");
                // The pics array is stored as is, and CommentsAdapter.getView rebuilds it from its
                // string form.
                map.put("pic", picsArray);
                list.add(map);
            }
        } catch (JSONException e) {
            // The list then counts only the comments read before the failing one.
            jsonNum = list.size();
            Toast.makeText(getActivity(), "catch Exception", Toast.LENGTH_SHORT)
                    .show();
        }
        // The progress bar is hidden whether or not every comment parsed.
        progressBar.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement OnFragmentInteractionListener, or attaching fails
        // with a ClassCastException naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same page name, so analytics
        // measures the time the fragment is resumed.
        MobclickAgent.onPageStart("commentsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("commentsFragment");
    }


    class CommentsAdapter extends BaseAdapter {

        private Context context;

        public CommentsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The list calls getCount when it lays out, so this also toggles the empty-comments
            // layout: shown for zero comments and hidden otherwise.
            if (jsonNum == 0) {
                commentsLayout.setVisibility(View.VISIBLE);
            } else {
                commentsLayout.setVisibility(View.INVISIBLE);
            }
            return jsonNum;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row, and convertView is not reused.
            ViewHolder viewHolder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.item_comments, null);
            viewHolder.commentIcon = (ImageView) view.findViewById(R.id.icon_in_comments);
            viewHolder.commenterName = (TextView) view.findViewById(R.id.name_commenter);
            viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.rating_comment);
            viewHolder.commentContent = (TextView) view.findViewById(R.id.content_comment);
            viewHolder.commentDate = (TextView) view.findViewById(R.id.date_comment);
            JSONArray jsonArray;
            List<String> listArray = new ArrayList<String>();
            final ArrayList<String> list_url = new ArrayList<String>();
            try {
                // Small and big URLs are collected in the same pics order, so a thumbnail's index
                // also points to its big image in list_url.
                jsonArray = new JSONArray(list.get(position).get("pic").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    listArray.add(jsonObject.getString("small_url"));
                    list_url.add(jsonObject.getString("big_url"));
                }
                // Stored before the IconAdapter is created because that adapter's getCount reads
                // this entry. Redrawing the row overwrites it.
                commentsList.put(position, listArray);
                gridView = (NoScrollGridView) view.findViewById(R.id.grid_comment);
                IconAdapter iconAdapter = new IconAdapter(getActivity(), position);
                gridView.setAdapter(iconAdapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), CommentPicsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("list", list_url);
                        intent.putExtras(bundle);
                        intent.putExtra("id", position);
                        startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                // If the pics cannot be read, the row is still filled, only without a thumbnail
                // grid.
                e.printStackTrace();
            }

            bitmapUtils.display(viewHolder.commentIcon, list.get(position).get("icon").toString());
            viewHolder.commenterName.setText(list.get(position).get("name").toString());
            // The star value is stored as a string and must parse as a float, e.g. "4" gives a
            // rating of 4.0.
            viewHolder.ratingBar.setRating(Float.parseFloat(list.get(position).get("rating").toString()));
            viewHolder.commentContent.setText(list.get(position).get("content").toString());
            viewHolder.commentDate.setText(list.get(position).get("date").toString());
            return view;
        }
    }

    /**
     * Thumbnail grid for one comment row. It reads the URL list stored in commentsList for
     * listPosition.
     */
    class IconAdapter extends BaseAdapter {

        private Context context;
        private int listPosition;


        public IconAdapter(Context context, int position) {
            this.context = context;
            listPosition = position;
        }

        @Override
        public int getCount() {
            // Relies on CommentsAdapter having stored an entry for listPosition before this
            // adapter was set.
            return commentsList.get(listPosition).size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Unlike the row adapter, thumbnails reuse convertView and keep their ViewHolder in
            // its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_in_comment, null);
                viewHolder.iconInComment = (ImageView) convertView.findViewById(R.id.icon_grid_comment);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bitmapUtils.display(viewHolder.iconInComment, commentsList.get(listPosition).get(position));
            return convertView;
        }
    }
}
