/*
 * Runs the payment step for one order: it reads the order id, total and type label from the
 * launching intent, asks the server which payment options apply, and builds the rows for Alipay
 * and WeChat Pay, red envelopes and a promo code. Each change to those choices calls updatePrice,
 * which recomputes the amount still due. The pay button sends paySave with a bit mask of the
 * chosen options. A positive balance in the reply opens Alipay, whose result returns through
 * mHandler, or WeChat Pay, whose result arrives in OnTrigger; a zero balance goes straight to
 * orderSubmit. orderSubmit reads the ids kept from the last paySave reply, so paySave must succeed
 * first.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.NoScrollGridView;
import com.veldafen.customer.common.PriceHelper;
import com.veldafen.customer.common.Result;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.component.ChoicePayItem;
import com.veldafen.customer.component.RedEnvelopeItem;
import com.veldafen.customer.poji.order.rep.RepConsumePromoPoji;
import com.veldafen.customer.poji.order.rep.RepPayCheckPoji;
import com.veldafen.customer.poji.order.rep.RepPaySavePoji;
import com.veldafen.customer.poji.order.rep.RepSubmitOrderPoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_EnvelopsPoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_PaymentCredentialPoji;
import com.veldafen.customer.poji.order.req.ReqOrderPayCheckPoji;
import com.veldafen.customer.poji.order.req.ReqOrderPaySavePoji;
import com.veldafen.customer.poji.order.req.ReqOrderPromoConsumePoji;
import com.veldafen.customer.poji.order.req.ReqOrderSubmitPoji;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;
import com.veldafen.customer.uitools.DensityUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * Registers itself with TriggerControl in onCreate and removes itself in onDestroy, so OnTrigger
 * receives the WeChat Pay results only while the activity exists.
 */
public class PaymentChoiceActivity extends Activity implements TriggerControl.TriggerListener {


    /**
     * Read once in initialize; the pay button goes ahead only when this differs from "", and
     * otherwise asks the user to log in.
     */
    private String accessToken;
    /**
     * Used as msg.what when the Alipay worker thread hands its result to mHandler.
     */
    private final static int RQF_PAY = 1;
    private final static int RQF_LOGIN = 2;

    private GlobalVariable globalVariable;

    private ImageButton back;

    private TextView productType;
    private TextView price;
    private TextView shortcoming;


    private NoScrollGridView redEnvelopView;
    private Button button;
    private ListView payChioceListView = null;
    private CheckBox promoCheckBox;
    private RelativeLayout promoEditLayout,promoLayout;
    private EditText promoEdittext;
    private TextView usePromoBtn;
    private TextView promoPriceTv;

    /**
     * Each entry is itself the row view: PayListViewAdpter returns these objects from getView, and
     * the click and pay loops cast the list's children back to ChoicePayItem.
     */
    private ArrayList<ChoicePayItem> choicepayitemList = new ArrayList<ChoicePayItem>();
    private PayListViewAdpter payListViewAdpter = null;

    private ArrayList<RedEnvelopeItem> redEnvelopeItemList = new ArrayList<RedEnvelopeItem>();


    //从订单中获得的参数
    private float oldPrice; //原始价格
    /**
     * Starts equal to oldPrice and is rewritten only by updatePrice. After any recalculation it is
     * never 0 unless min_pay_amount is 0.
     */
    private float newPrice; //补交价格
    /**
     * Rebuilt from scratch in updatePrice as the sum of the ticked envelope amounts, so it can
     * exceed oldPrice.
     */
    private float redPrice; //使用红包的数额
    /**
     * Set from the server's promo reply and reset to 0 when the promo box is unticked; it is never
     * derived locally.
     */
    private float promoamount; //优惠码使用的真实金额
    private int order_id;

    private RedEnvelopAdapter redEnvelopAdapter;
    /**
     * The latest paySave reply. orderSubmit takes the order id and payment serial from here, so a
     * successful paySave must come before any submit.
     */
    private RepPaySavePoji repPaySavePoji;

    private String dressTypeTips;


    private ScrollView contentView;
    private ProgressBar progressBar;
    private LinearLayout redEnvelopsLayout;
    private ProgressBar paymentProgressBar;

    /**
     * Stays 0 unless a payCheck reply has min_pay state 1. updatePrice puts it in place of an
     * amount due of exactly 0.
     */
    private float min_pay_amount = 0;

    /**
     * Created as a field, so it is bound to the thread that builds the activity, and handleMessage
     * runs there rather than on the Alipay worker thread that sends to it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            switch (msg.what) {
                case RQF_PAY:
                    // Only a parsed result of 9000 leads to orderSubmit, and the whole raw result
                    // string is sent along. Any other value shows a failure toast and reruns
                    // payCheck, which rebuilds the options and clears the envelope and method
                    // choices.
                    if (Integer.parseInt(result.getResult()) == 9000) {
                        try {
                            orderSubmit((String) msg.obj);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(PaymentChoiceActivity.this, "支付宝付款失败", Toast.LENGTH_LONG)
                                .show();
                        try {
                            payCheck();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before initialize and setListeners because both use the view fields.
        // payCheck runs last because it hides the content until the server answers.
        setContentView(R.layout.activity_choice2);
        getActionBar().hide();
        globalVariable = (GlobalVariable)getApplicationContext();

        Intent intent = getIntent();
        // The extras must hold order_id, amount and type. newPrice starts at the full amount, so
        // the first line of text shows the whole total until payCheck calls updatePrice.
        order_id = intent.getExtras().getInt("order_id");
        oldPrice = intent.getExtras().getFloat("amount");
        dressTypeTips = intent.getExtras().getString("type");
        newPrice = oldPrice;
        findViews();
        initialize();
        setListeners();
        try {
            payCheck();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Listens for WeChat Pay result triggers, which are handled in OnTrigger.
        TriggerControl.getInstance(this).addTriggerListener(this);
    }

    /**
     * Both adapters are attached while their lists are still empty; payCheck fills the lists later
     * and notifies the adapters.
     */
    private void initialize() {
        SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(this);
        accessToken = sharedPreferenceHandler.getAccessToken();

        payListViewAdpter = new PayListViewAdpter();

        redEnvelopAdapter = new RedEnvelopAdapter();
        redEnvelopView.setAdapter(redEnvelopAdapter);

        payChioceListView.setAdapter(payListViewAdpter);

        payChioceListView.setDivider(getResources().getDrawable(R.drawable.cutter_horizontal));

        productType.setText(dressTypeTips);
        // The total goes through PriceHelper, while the amount due on the next line and in
        // updatePrice prints the raw float.
        price.setText("订单总价:" + PriceHelper.getStandNum(oldPrice) + "元");
        shortcoming.setText("您还需支付" + newPrice + "元，可选择如下支付方式完成。");


    }

    /**
     * Only looks up views and stores them in fields. No listeners or data are attached here.
     */
    private void findViews() {
        back = (ImageButton)findViewById(R.id.back);


        productType = (TextView)findViewById(R.id.type_product);
        price = (TextView)findViewById(R.id.price);
        shortcoming = (TextView)findViewById(R.id.shortcoming);
        redEnvelopView = (NoScrollGridView)findViewById(R.id.red_envelope);
        button = (Button) findViewById(R.id.payment_verified);

        paymentProgressBar = (ProgressBar) findViewById(R.id.progress_bar_payment);
        payChioceListView = (ListView) findViewById(R.id.list_pay_choice);
        promoCheckBox = (CheckBox) findViewById(R.id.ispromocheckbox);
        promoEditLayout = (RelativeLayout) findViewById(R.id.promoedit_layout);
        promoEdittext = (EditText) findViewById(R.id.promoedit);
        usePromoBtn = (TextView)findViewById(R.id.usepromo);
        promoPriceTv = (TextView) findViewById(R.id.promotitle);
        redEnvelopsLayout = (LinearLayout)findViewById(R.id.layout_no_red_envelope);
        promoLayout = (RelativeLayout) findViewById(R.id.promo_layout);


        contentView = (ScrollView) findViewById(R.id.content);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    private void setListeners() {
        payChioceListView.setClickable(true);
        // Gives single choice by unticking every laid-out child and then ticking the tapped one.
        // This reaches every row only because payCheck sizes the list to the full height of its
        // rows, so all of them are children.
        payChioceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < payChioceListView.getCount(); i++){
                    View lview = payChioceListView.getChildAt(i);
                    ((ChoicePayItem) lview).setIsChecked(false);
                }
                ((ChoicePayItem)view).setIsChecked(true);
                payListViewAdpter.notifyDataSetChanged();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no token nothing is sent and the button stays enabled.
                if (!"".equals(accessToken)) {
                    paymentProgressBar.setVisibility(View.VISIBLE);
                    // The button stays disabled until paySave's success or failure callback
                    // enables it again, which stops a second tap from sending a second save.
                    button.setClickable(false);

                    // Sends a single paySave for the first ticked row and then breaks. If rows
                    // exist but none is ticked, nothing is sent and the button stays disabled.
                    for (int i = 0; i < payChioceListView.getCount(); i++) {
                        ChoicePayItem itemview = (ChoicePayItem)payChioceListView.getChildAt(i);
                        if(itemview.isChecked()){
                            try {
                                int paytype = itemview.getType();
                                // Adds option bits to the row's type. For example, a type of 0x04
                                // with an envelope ticked and the promo box on gives 0x04 | 0x20 |
                                // 0x40 = 0x64. paySave tests these same bits.
                                if(isRedEnvelopeSelected()){
                                    paytype |= 0x00000020;
                                }
                                if(promoCheckBox.isChecked()){
                                    paytype |= 0x00000040;
                                }
                                paySave(paytype);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    // With no method row nothing was sent, so the button works again.
                    if (payChioceListView.getCount() == 0) {
                        paymentProgressBar.setVisibility(View.INVISIBLE);
                        button.setClickable(true);
                    }



                }
                else {
                    Toast.makeText(PaymentChoiceActivity.this,"请先登陆",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A transparent selector keeps the grid from drawing its default press highlight, so only
        // the item's own checked state shows.
        redEnvelopView.setSelector(new ColorDrawable(0));
        redEnvelopView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isChecked = redEnvelopeItemList.get(position).isChecked();
                // Unticking is always allowed. Ticking is allowed only while the discounts still
                // fall short of the total. For example, with oldPrice 100, redPrice 80 and
                // promoamount 20 the sum is 100, which is not below 100, so no further envelope
                // can be added.
                if(isChecked || (redPrice + promoamount < oldPrice)){
                    redEnvelopeItemList.get(position).setChecked(!isChecked);
                    updatePrice();
                }
            }
        });

        promoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking clears the code field and label but leaves promoamount alone. It is
                // already 0 unless a code was applied while the box was ticked.
                if (isChecked) {
                    promoEditLayout.setVisibility(View.VISIBLE);
                    promoPriceTv.setText("");
                    promoEdittext.setText("");
                } else {
                    promoEditLayout.setVisibility(View.GONE);
                    // Dropping the box drops its discount, so the amount due goes back up at once.
                    promoamount = 0;
                    updatePrice();
                }
            }
        });

        usePromoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is sent only while red envelopes and promo together are below the total.
                // An empty field shows a prompt instead of a request.
                if(redPrice + promoamount < oldPrice) {
                    String promo_code = promoEdittext.getText().toString();
                    if (promo_code.equals("")) {
                        ToastUtil.show(PaymentChoiceActivity.this, "请输入优惠码");
                    } else {
                        try {
                            consumePromo(promo_code);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Subtracts envelopes first and then the promo amount, clamping at 0 after each step. Example:
     * oldPrice 100 with envelopes 30 and 20 gives redPrice 50 and newPrice 50. A promo of 10
     * leaves 40, while a promo of 60 clamps to 0, which is then replaced by min_pay_amount.
     */
    private void updatePrice() {
        redPrice = 0;
        for(RedEnvelopeItem item : redEnvelopeItemList){
            if(item.isChecked()){
                redPrice += item.getRep_Item_EnvelopsPoji().getAmount();
            }
        }
        if(redPrice > oldPrice){
            newPrice = 0;
        }
        else {
            newPrice = oldPrice - redPrice;
        }

        if(promoamount > newPrice){
            newPrice = 0;
        }
        else {
            newPrice = newPrice - promoamount;
        }

        // Exact float equality holds here because both clamps assign the literal 0, and an exact
        // subtraction to zero also gives 0.
        if(newPrice == 0){
            newPrice = min_pay_amount;
        }
        shortcoming.setText("您还需支付" + newPrice + "元，可选择如下支付方式完成。");
    }

    /**
     * Returns the stored ChoicePayItem views and ignores convertView, so each row keeps its own
     * checked state across redraws. getItem and getItemId carry no data.
     */
    private class PayListViewAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return choicepayitemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return choicepayitemList.get(position);
        }
    }



    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result string
     * is posted to mHandler as an RQF_PAY message.
     */
    private void aliPay_client(final Rep_Item_PaymentCredentialPoji rep_Item_PaymentCredentialPoji) {
        try {
            Thread payThread = new Thread() {
                public void run() {
                    PayTask alipay = new PayTask(PaymentChoiceActivity.this);

                    // The credential's value field is passed as the Alipay order string.
                    String result = alipay.pay(rep_Item_PaymentCredentialPoji.getValue());

                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            payThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(PaymentChoiceActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a WeChat PayReq from the paySave credential's fields and sends it. There is no return
     * value; the outcome comes back later as a trigger handled in OnTrigger.
     */
    private void wxPay_client(Rep_Item_PaymentCredentialPoji rep_Item_PaymentCredentialPoji) {

        IWXAPI api = WXAPIFactory.createWXAPI(this, rep_Item_PaymentCredentialPoji.getAppid());
        api.registerApp(rep_Item_PaymentCredentialPoji.getAppid());
        PayReq req = new PayReq();

        req.appId               =rep_Item_PaymentCredentialPoji.getAppid();
        req.partnerId           =rep_Item_PaymentCredentialPoji.getPartnerid();
        req.prepayId            =rep_Item_PaymentCredentialPoji.getPrepayid();
        req.nonceStr            =rep_Item_PaymentCredentialPoji.getNoncestr();
        req.timeStamp           =rep_Item_PaymentCredentialPoji.getTimestamp();
        req.packageValue        =rep_Item_PaymentCredentialPoji.getPackage_value();
        req.sign                =rep_Item_PaymentCredentialPoji.getSign();
        // A fixed marker string rather than order data.
        req.extData = "app data";
        // This toast appears before sendReq is called, whatever sendReq then does.
        Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
        api.sendReq(req);
    }

    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below so the analytics session follows the
        // activity's visibility.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so TriggerControl stops calling back into a destroyed activity.
        TriggerControl.getInstance(this).removeTriggerListener(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * Called on start, after an Alipay failure and after a WeChat cancel. Each call shows the
     * spinner, hides the content, and on a result of 1 rebuilds every option from the reply's
     * pay_type bits.
     */
    private void payCheck() throws UnsupportedEncodingException {
        progressBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        ReqOrderPayCheckPoji reqOrderPayCheckPoji = new ReqOrderPayCheckPoji();
        // Fills the shared request fields from the application object, and then the order id is
        // set.
        globalVariable.setCommonRequestParamsPoji(reqOrderPayCheckPoji);
        reqOrderPayCheckPoji.setOrder_id(order_id);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        // The StringEntity(String) constructor declares UnsupportedEncodingException, which is why
        // this method and its callers handle that exception.
        StringEntity entity = new StringEntity(reqOrderPayCheckPoji.toJson());
        params.setBodyEntity(entity);
        httpUtils.send(HttpRequest.HttpMethod.POST,
            ServerUrl.orderPayCheck(),
            params,
            new RequestCallBack<Object>()
        {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                progressBar.setVisibility(View.INVISIBLE);

                Gson gson = new Gson();
                RepPayCheckPoji repPayCheckPoji = gson.fromJson((String)objectResponseInfo.result, RepPayCheckPoji.class);
                // On a result other than 1, and in onFailure, only a toast appears and the content
                // stays hidden.
                if(repPayCheckPoji.getResult() == 1) {
                    // Clearing here drops any earlier choices, since all rows are rebuilt
                    // unticked.
                    choicepayitemList.clear();
                    redEnvelopeItemList.clear();

                    int payType = repPayCheckPoji.getPayment().getPay_type();

                    //支付宝
                    if((payType & 0x00000004) == 0x00000004 ) {
                        ChoicePayItem item1 = new ChoicePayItem(PaymentChoiceActivity.this,
                                R.drawable.alipay_client,
                                R.string.xml_activity_payment_choice_alipay_title,
                                R.string.xml_activity_payment_choice_alipay_tips,
                                false,
                                ChoicePayItem.TYPE_ALIPAY
                        );
                        choicepayitemList.add(item1);
                    }

                    //微信支付
                    if((payType & 0x00000008) == 0x00000008 ) {
                        ChoicePayItem item2 = new ChoicePayItem(PaymentChoiceActivity.this,
                                R.drawable.wxpay_client,
                                R.string.xml_activity_payment_choice_wxpay_title,
                                R.string.xml_activity_payment_choice_wxpay_tips,
                                false,
                                ChoicePayItem.TYPE_WXPAY
                        );
                        choicepayitemList.add(item2);
                    }

                    // Sets the list height to rows × 48dp, so two methods give 96dp. The list then
                    // never scrolls inside the ScrollView, and every row is a laid-out child for
                    // the getChildAt loops.
                    payChioceListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, choicepayitemList.size() * DensityUtil.dp2px(getApplication(),48)));
                    payListViewAdpter.notifyDataSetChanged();

                    //红包
                    if((payType & 0x00000020) == 0x00000020 ) {
                        redEnvelopsLayout.setVisibility(View.VISIBLE);
                        if(repPayCheckPoji.getEnvelops() != null && repPayCheckPoji.getEnvelops().size() > 0) {
                            for (final Rep_Item_EnvelopsPoji item : repPayCheckPoji.getEnvelops()) {
                                redEnvelopeItemList.add(new RedEnvelopeItem(PaymentChoiceActivity.this, item));
                            }
                        }
                        Handler handler = new Handler();
                        // The grid refresh is posted to a Handler created here rather than called
                        // directly.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                redEnvelopAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else{
                        redEnvelopsLayout.setVisibility(View.GONE);
                    }

                    //优惠码支付
                    if((payType & 0x00000040) == 0x00000040 ) {
                        promoLayout.setVisibility(View.VISIBLE);
                        // Keeps the edit field in step with the checkbox, which keeps its state
                        // across reloads.
                        if(promoCheckBox.isChecked()){
                            promoEditLayout.setVisibility(View.VISIBLE);
                        }
                        else{
                            promoEditLayout.setVisibility(View.GONE);
                        }
                    }
                    else {
                        promoLayout.setVisibility(View.GONE);
                        promoEditLayout.setVisibility(View.GONE);
                    }

                    // Pre-ticks the first method so that a tap on pay finds a checked row without
                    // any further choice.
                    if(!choicepayitemList.isEmpty() && choicepayitemList.get(0) != null){
                        choicepayitemList.get(0).setIsChecked(true);
                    }

                    // When the state is not 1, min_pay_amount keeps its earlier value, which is 0
                    // until some reply sets it.
                    if(repPayCheckPoji.getMin_pay().getState() == 1){
                        min_pay_amount = repPayCheckPoji.getMin_pay().getAmount();
                    }
                    // The rows were rebuilt unticked, so the amount due follows them again.
                    updatePrice();

                    contentView.setVisibility(View.VISIBLE);
                }
                else{
                    ToastUtil.show(PaymentChoiceActivity.this,repPayCheckPoji.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressBar.setVisibility(View.INVISIBLE);
                ToastUtil.show(PaymentChoiceActivity.this,"网络问题");
            }
        });
    }

    /**
     * Sends the code with the order id. The discount is applied locally only when both the result
     * and the state value are 1; otherwise the state text or the message is shown and promoamount
     * is left unchanged.
     */
    private void consumePromo(String promo_code) throws UnsupportedEncodingException {
        HttpUtils httpUtils = new HttpUtils();
        ReqOrderPromoConsumePoji reqOrderPromoConsumePoji = new ReqOrderPromoConsumePoji();
        globalVariable.setCommonRequestParamsPoji(reqOrderPromoConsumePoji);
        reqOrderPromoConsumePoji.setPromo_code(promo_code);
        reqOrderPromoConsumePoji.setOrder_id(order_id);

        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        String json = reqOrderPromoConsumePoji.toJson();
        StringEntity entity = new StringEntity(json);
        params.setBodyEntity(entity);
        httpUtils.send(HttpRequest.HttpMethod.POST,
            ServerUrl.orderConsumePromo(),
            params,
            new RequestCallBack<Object>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtil.show(PaymentChoiceActivity.this, "网络问题");
                }

                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    Gson gson = new Gson();
                    RepConsumePromoPoji repConsumePromoPoji = gson.fromJson((String)objectResponseInfo.result, RepConsumePromoPoji.class);
                    if(repConsumePromoPoji.getResult() == 1){
                        if(repConsumePromoPoji.getState().getValue() == 1){
                            // The sign of the amount is dropped, so a reply of -15 or 15 both give
                            // a discount of 15.
                            promoamount = Math.abs(repConsumePromoPoji.getAmount());
                            promoPriceTv.setText("优惠码(减"+promoamount+"元)");
                            updatePrice();
                        }
                        else{
                            ToastUtil.show(PaymentChoiceActivity.this, repConsumePromoPoji.getState().getText());
                        }
                    }
                    else{
                        ToastUtil.show(PaymentChoiceActivity.this, repConsumePromoPoji.getMessage());
                    }

                }
            });
    }

    /**
     * Returns true as soon as any envelope is ticked. The pay button uses it to add bit 0x20.
     */
    private boolean isRedEnvelopeSelected(){
        for(RedEnvelopeItem redEnvelopeItem : redEnvelopeItemList){
            if(redEnvelopeItem.isChecked()){
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the pay type bits, every ticked envelope, and the promo code only when the box is
     * ticked and the field is not empty. The reply is stored in repPaySavePoji for orderSubmit.
     */
    private void paySave(final int pay_type) throws UnsupportedEncodingException {


        ReqOrderPaySavePoji reqOrderPaySavePoji = new ReqOrderPaySavePoji();
        globalVariable.setCommonRequestParamsPoji(reqOrderPaySavePoji);
        reqOrderPaySavePoji.setOrder_id(order_id);
        reqOrderPaySavePoji.getPayment().setPay_type(pay_type);
        for (RedEnvelopeItem redEnvelopeItem : redEnvelopeItemList){
            if (redEnvelopeItem.isChecked()){
                reqOrderPaySavePoji.addRep_Item_EnvelopsPoji(redEnvelopeItem.getRep_Item_EnvelopsPoji());
            }
        }
        if(promoCheckBox.isChecked() && ! promoEdittext.getText().toString().equals("")){
            reqOrderPaySavePoji.setPromo_code(promoEdittext.getText().toString());
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        String json = reqOrderPaySavePoji.toJson();
        StringEntity entity = new StringEntity(json);
        params.setBodyEntity(entity);
        httpUtils.send(HttpRequest.HttpMethod.POST,
            ServerUrl.orderSavePay(),
            params,
            new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    paymentProgressBar.setVisibility(View.INVISIBLE);
                    // Both callbacks enable the button again, ending the lock set by the pay
                    // button.
                    button.setClickable(true);
                    Gson gson = new Gson();
                    repPaySavePoji = gson.fromJson((String)objectResponseInfo.result, RepPaySavePoji.class);
                    if(repPaySavePoji.getResult() == 1){
                        // A positive balance needs an outside payment. Otherwise the discounts
                        // covered the order, and it is submitted with the result "OK".
                        if(repPaySavePoji.getBalance() > 0){
                            Rep_Item_PaymentCredentialPoji rep_Item_PaymentCredentialPoji = repPaySavePoji.getPayment_credential();
                            // The Alipay bit is tested before the WeChat bit. If neither bit is
                            // set, no payment app is opened.
                            if((pay_type & 0x00000004) == 0x00000004 ) {
                                aliPay_client(rep_Item_PaymentCredentialPoji);
                            }
                            else if((pay_type & 0x00000008) == 0x00000008 ) {
                                wxPay_client(rep_Item_PaymentCredentialPoji);
                            }
                        }
                        else{
                            try {
                                orderSubmit("OK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else{
                        ToastUtil.show(PaymentChoiceActivity.this, repPaySavePoji.getMessage());
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    paymentProgressBar.setVisibility(View.INVISIBLE);
                    button.setClickable(true);
                    ToastUtil.show(PaymentChoiceActivity.this, "网络问题");
                }
            });
    }

    /**
     * payment_result is the raw Alipay result, "OK" for a fully discounted order, or "0" for
     * WeChat success. The ids come from repPaySavePoji, not from order_id. On success
     * PaymentFinishActivity opens with the returned order id, and this activity is not finished
     * here.
     */
    private void orderSubmit(String payment_result) throws UnsupportedEncodingException {
        HttpUtils httpUtils = new HttpUtils();
        ReqOrderSubmitPoji reqOrderSubmitPoji = new ReqOrderSubmitPoji();
        globalVariable.setCommonRequestParamsPoji(reqOrderSubmitPoji);
        reqOrderSubmitPoji.setPayment_result(payment_result);
        reqOrderSubmitPoji.setOrder_id(repPaySavePoji.getOrder_id());
        reqOrderSubmitPoji.setPayment_serial(repPaySavePoji.getPayment_serial());

        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        String json = reqOrderSubmitPoji.toJson();
        StringEntity entity = new StringEntity(json);
        params.setBodyEntity(entity);
        httpUtils.send(HttpRequest.HttpMethod.POST,
            ServerUrl.orderSubmit(),
            params,
            new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    Gson gson = new Gson();
                    RepSubmitOrderPoji repSubmitOrderPoji = gson.fromJson((String)objectResponseInfo.result, RepSubmitOrderPoji.class);
                    if(repSubmitOrderPoji.getResult() == 1){
                        Intent intent = new Intent(PaymentChoiceActivity.this, PaymentFinishActivity.class);
                        intent.putExtra("id", repSubmitOrderPoji.getOrder().getOrder_id());
                        startActivity(intent);
                    }
                    else{
                        ToastUtil.show(PaymentChoiceActivity.this, repSubmitOrderPoji.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtil.show(PaymentChoiceActivity.this, "网络问题");
                }
            });

    }

    /**
     * A WeChat success submits the order with "0". An error only shows a toast and leaves the
     * screen as it is. A cancel shows a toast and reloads the options through payCheck. Any other
     * trigger ID is ignored.
     */
    @Override
    public void OnTrigger(TriggerInfo tri) {
        switch (tri.getTriggerID())
        {
            case TriggerID.TRIGGER_WXPAY_RESULT_OK:
                try {
                    orderSubmit("0");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case TriggerID.TRIGGER_WXPAY_RESULT_ERROR:
                ToastUtil.show(getApplication(),"微信支付过程出现错误");
                break;
            case TriggerID.TRIGGER_WXPAY_RESULT_CANCEL:
                ToastUtil.show(getApplication(),"取消微信支付");
                try {
                    payCheck();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Works like PayListViewAdpter: getView returns the stored RedEnvelopeItem views, so each one
     * keeps its own ticked state. Items and ids are the positions.
     */
    class RedEnvelopAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // The count is read from redEnvelopeItemList, which payCheck clears and refills before
            // notifying this adapter.
            return redEnvelopeItemList.size();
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
            return redEnvelopeItemList.get(position);
        }
    }
}
