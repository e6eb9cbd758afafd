/*
 * Loads a product's monthly service calendar each time the screen resumes and shows it as a list
 * of month grids, each under a sticky year-month header. requestData posts a JSON request built
 * from the shared request fields plus the product id. When the reply's result is 1,
 * loadCalendarView splits the returned dates into months and fills three lists that the inner
 * adapter reads: one GridView per month, one header string per month, and the grouped dates.
 * prepare sets globalVariable and the list adapter, and requestData and loadCalendarView rely on
 * both being set.
 */
package com.veldafen.customer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.calender.CalendarAdapter2;
import com.veldafen.customer.calender.poji.rep.RepSeviceMonthlyPoji;
import com.veldafen.customer.calender.poji.rep.Rep_Item_calendar_MonthlyPoji;
import com.veldafen.customer.calender.poji.req.ReqSeviceMonthlyPoji;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.component.CalenderHeaderView;
import com.veldafen.customer.data.LimitDate;
import com.veldafen.customer.uitools.DensityUtil;
import com.veldafen.customer.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CalendarActivity2 extends ActivityNetBase {
    public final static int TYPE_PREVIOUS_NONE = 0;
    public final static int TYPE_PREVIOUS_INDIVIDUAL = 1;
    public final static int TYPE_PREVIOUS_GROUP = 2;
    public final static int TYPE_PREVIOUS_NORMAL = 3;

    /**
     * Public and static, so the value outlives this instance and stays readable from elsewhere.
     * Each launch overwrites it from the "type" extra, or sets TYPE_PREVIOUS_NONE if the extra is
     * absent.
     */
    public static int previousType = TYPE_PREVIOUS_NONE;
    private GlobalVariable globalVariable;

    private int product_id;
    private ImageButton backBtn;

    // 日历gridview列表
    private ArrayList<GridView> caledarlistView = new ArrayList<GridView>();
    // title头
    private ArrayList<String> headerList = new ArrayList<String>();
    // 按月分组的日期列表
    private ArrayList<ArrayList<Rep_Item_calendar_MonthlyPoji>> dateList = new ArrayList<ArrayList<Rep_Item_calendar_MonthlyPoji>>();

    private ExpandableStickyListHeadersListView mListView;
    private MyExpandableAdpter myExpandableAdpter;

    @Override
    public void initOnCreate() {
        Intent intent = getIntent();
        // Becomes 0 when the launching intent carries no "productid". It is sent as product_id in
        // the request and passed to every month's adapter.
        product_id = intent.getIntExtra("productid", 0);
        previousType = intent.getIntExtra("type", TYPE_PREVIOUS_NONE);
        setContentView(R.layout.activity_calendar2);
        getActionBar().hide();
        prepare();
    }

    /**
     * 查找控件及初始化
     */
    private void prepare() {
        globalVariable = ((GlobalVariable) getApplicationContext());
        backBtn = (ImageButton) findViewById(R.id.back_in_calendar);
        mListView=(ExpandableStickyListHeadersListView) findViewById(R.id.list_calendar);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myExpandableAdpter = new MyExpandableAdpter();
        mListView.setAdapter(myExpandableAdpter);
    }

    @Override
    public void netOkAndRequestOnCreate() {

    }

    /*
     * 加载日历显示
     */
    private void loadCalendarView(RepSeviceMonthlyPoji repSeviceMonthlyPoji) {
        dateList.clear();
        ArrayList<Rep_Item_calendar_MonthlyPoji> datelistitem = new ArrayList<Rep_Item_calendar_MonthlyPoji>();
        // Each value is split on '-' and part 1 is compared as the month, so values must have at
        // least two dash-separated parts. An empty calendar list makes get(0) throw before any
        // grouping starts.
        String monthTemp = repSeviceMonthlyPoji.getCalendar().get(0).getValue().split("-")[1];
        // Only neighbouring items are compared, so a new group starts whenever the month string
        // changes. For example, months 01, 01, 02, 01 give three groups of sizes 2, 1 and 1.
        for (Rep_Item_calendar_MonthlyPoji item : repSeviceMonthlyPoji.getCalendar()) {
            String[] dateArray = item.getValue().split("-");
            if (!monthTemp.equals(dateArray[1])) {
                monthTemp = dateArray[1];
                dateList.add(datelistitem);
                datelistitem = new ArrayList<Rep_Item_calendar_MonthlyPoji>();
            }
            datelistitem.add(item);
        }
        // The loop adds a group only when the month changes, so the last group is still open here
        // and must be added after the loop.
        dateList.add(datelistitem);
        // Grids for as many months already exist, so this is a reload from onResume. Each month's
        // adapter is refreshed in place, and headers stay as first built. With another number of
        // months, grids and headers are built again below.
        if (caledarlistView.size() == dateList.size()) {
            for (int i = 0; i < dateList.size(); i++) {
                Log.i("tag", "tag tag tag i " + i);
                GridView gridView = caledarlistView.get(i);
                if (gridView != null) {
                    // The cast holds because the build path below sets a CalendarAdapter2 on every
                    // grid it creates.
                    CalendarAdapter2 adp = (CalendarAdapter2) gridView.getAdapter();
                    adp.updateCalendar(dateList.get(i));
                }
            }
            return;
        }
        caledarlistView.clear();
        headerList.clear();
        // 计算最小日期和最大日期
        String[] minDate = dateList.get(0).get(0).getValue().split("-");

        String[] maxDate = dateList.get(dateList.size() - 1).get(dateList.get(dateList.size() - 1).size() - 1).getValue()
                .split("-");

        // Year, month and day come from parts 0, 1 and 2 of each value. Fewer than three parts, or
        // a non-numeric part, throws here.
        LimitDate l = new LimitDate(Integer.parseInt(minDate[0]), Integer.parseInt(minDate[1]),
                Integer.parseInt(minDate[2]), Integer.parseInt(maxDate[0]), Integer.parseInt(maxDate[1]),
                Integer.parseInt(maxDate[2]));
        boolean isCurMonth;
        // 为一个月设置GrideLayout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getApplicationContext(), 310));
        for (int i = 0; i < dateList.size(); i++) {
            ArrayList<Rep_Item_calendar_MonthlyPoji> item = dateList.get(i);
            // Header text is "<year>年<month>月". Only this build path appends to headerList, so it
            // stays aligned with caledarlistView by index.
            headerList
                    .add(item.get(0).getValue().split("-")[0] + "年" + item.get(0).getValue().split("-")[1] + "月");
            // Only the first month group is built with isCurMonth true.
            if (i == 0) {
                isCurMonth = true;
            } else {
                isCurMonth = false;
            }
            CalendarAdapter2 cla = new CalendarAdapter2(this, getResources(), product_id, item, isCurMonth,
                    l);
            GridView gridView = new GridView(this);
            gridView.setNumColumns(7);
            gridView.setGravity(Gravity.CENTER_VERTICAL);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setLayoutParams(params);
            gridView.setAdapter(cla);
            caledarlistView.add(gridView);
        }
        // The list reads getCount from caledarlistView, so it must be told to refresh after the
        // grids are rebuilt.
        myExpandableAdpter.notifyDataSetChanged();
    }

    /*
     * 数据请求
     */
    private void requestData() throws UnsupportedEncodingException {
        final HttpUtils http = new HttpUtils();
        ReqSeviceMonthlyPoji reqSeviceMonthlyPoji = new ReqSeviceMonthlyPoji();
        // Shared request fields are filled in first, then product_id is set, and only then is the
        // object turned into JSON.
        globalVariable.setCommonRequestParamsPoji(reqSeviceMonthlyPoji);
        reqSeviceMonthlyPoji.setProduct_id(product_id);
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        String json = reqSeviceMonthlyPoji.toJson();
        params.setBodyEntity(new StringEntity(json));
        http.send(HttpRequest.HttpMethod.POST, ServerUrl.getUrlSeviceMonthly(), params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                final Gson gson = new Gson();
                // The reply body is cast to String and parsed with Gson into the monthly response
                // object.
                final RepSeviceMonthlyPoji repSeviceMonthlyPoji = gson.fromJson((String) objectResponseInfo.result,
                        RepSeviceMonthlyPoji.class);
                MLog.i("DRAW", repSeviceMonthlyPoji.getResult() + " result");
                // A result of 1 redraws the calendar. Any other value only shows the server's
                // message and leaves the current grids as they are.
                if (repSeviceMonthlyPoji.getResult()==1) {
                    loadCalendarView(repSeviceMonthlyPoji);
                }else {
                    ToastUtil.show(getApplication(), repSeviceMonthlyPoji.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.show(getApplication(), "网络问题");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Because the request runs on every resume, coming back to this screen reloads the
            // data. loadCalendarView then refreshes grids in place when the month count is
            // unchanged.
            requestData();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row is one prebuilt month GridView, and headers come from headerList at the same index.
     * Both lists must be filled together before the list asks for rows.
     */
    private class MyExpandableAdpter extends BaseAdapter implements StickyListHeadersAdapter {
        private long id = 0;

        @Override
        public int getCount() {
            return caledarlistView.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // The stored GridView is returned as it is and convertView is ignored, so each month
            // keeps its own grid and adapter.
            return caledarlistView.get(position);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
            // A header view is created only when none is offered for reuse. A reused header just
            // has its year-month text replaced.
            if (convertView == null) {
                convertView = new CalenderHeaderView(getApplicationContext(), headerList.get(position));
            } else {
                CalenderHeaderView header = (CalenderHeaderView) convertView;
                header.setYearMonth(headerList.get(position));
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // One id per row, so each month keeps its own stable sticky header.
            return position;
        }

    }

    @Override
    public int getNoNetworkLayoutId() {
        return 0;
    }
}
