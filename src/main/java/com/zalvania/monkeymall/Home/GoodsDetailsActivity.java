/*
 * Shows one product's detail page. onCreate reads the login state and token from preferences and
 * builds a list whose header holds the banner, prices, price comparison, feedback bars and
 * purchase records, and whose footer holds the HTML detail and up to six recommendations. It then
 * requests the second detail endpoint, and that request's callback starts the first. The two
 * responses fill twoGoodsDetailsBean (rendered by setUpViews) and goodsDetailsBean (rendered by
 * setLastDatas); the buttons, the popups and sharing read whichever bean they need, and several of
 * them show a loading toast while it is still null. A banner video is driven by one MediaPlayer
 * plus a Timer that posts progress messages to handler, with isTime telling whether that timer is
 * running, and jumpActivity pauses that work before most navigation. Separate Timers animate the
 * comparison rows and a two-line activity ticker, and a popup with a spec list collects the
 * product id and quantity that the cart and buy requests post.
 */
package com.zalvania.monkeymall.Home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.zalvania.monkeymall.Bean.CommentBean;
import com.zalvania.monkeymall.Bean.ConfirmOrderBean;
import com.zalvania.monkeymall.Bean.GoodsAtrBean;
import com.zalvania.monkeymall.Bean.GoodsBannerBean;
import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Bean.GoodsBjBean;
import com.zalvania.monkeymall.Bean.GoodsDetailsBean;
import com.zalvania.monkeymall.Bean.GoodsFeelBean;
import com.zalvania.monkeymall.Bean.GoodsProductBean;
import com.zalvania.monkeymall.Bean.GoodsRecordBean;
import com.zalvania.monkeymall.Bean.TwoGoodsDetailsBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.GetTimeAgo;
import com.zalvania.monkeymall.Utils.LTRoundImageView;
import com.zalvania.monkeymall.Utils.PermissionUtil;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.zalvania.monkeymall.Utils.WebContentFormatUtil;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Wraps the app's shared preferences file "userInfoFile"; onCreate reads the login flag, user
     * id and token from it, and the chat button later reads nickname, avatar and phone from it.
     */
    public SharedPreferencesUtil preferencesUtil;
    private ListView listView;
    private ListView list_type_view;
    /**
     * Built in setUpBannerViews from the banner page views; it is kept so the pager keeps a
     * reference to the same list of prebuilt pages.
     */
    private ViewPagerAdapter pagerAdapter;
    private View headerView;
    private View footerView;
    /**
     * Header text views filled from the two detail beans; tv_banner_index shows the
     * "current/total" page counter that the pager listener updates.
     */
    private TextView tv_goods_sale,tv_comment,tv_product_title,tv_product_price,tv_product_hint_price,tv_type,tv_banner_index,tv_vip_price,tv_max_price;
    /**
     * webView sits in the footer and receives the product's HTML detail through loadData in
     * setUpViews.
     */
    private WebView webView,webview;
    private ViewPager viewPager;
    private LinearLayout layout_feel,layout_record;
    private RelativeLayout layout_show;
    private LinearLayout layout_city;
    /**
     * Found on the video banner page only, so it stays null when the product has no video; init
     * and play dereference it and therefore run only after a video page exists.
     */
    private SurfaceView mSurfaceView;
    //轮播图地址
    private List<String> bannerList;
    /**
     * clickTag records which bottom button opened the spec popup (0 for cart, 1 for buy) so
     * clickDialogConfirm later knows which request to send; uid falls back to -100 when no user id
     * is stored.
     */
    private int clickTag,uid;
    /**
     * One player for the whole activity, created by init only for a video banner; setUpViews also
     * tests it for null to decide whether the banner still needs building.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * is_sound mirrors the mute toggle on the video page; isLogin is read once in onCreate, so a
     * login made in another screen is not seen by this instance.
     */
    private boolean is_sound,isLogin,is_collection;
    /**
     * iv_video_status is the play/pause icon, iv_video_pic the cover shown until play() hides it,
     * and iv_bottom_collection the collect icon switched between two images by isCollect.
     */
    private ImageView iv_video_status,iv_video_pic,iv_bottom_collection;
    private TextView tv_bottom_collection,tv_show_conten_0,tv_show_conten_1,tv_show_conten_2;
    private RelativeLayout layout_bottom_buy,layout_bottom_car,layout_bottom_0,layout_bottom_1,layout_bottom_2;
    private RelativeLayout layout_top_0,layout_top_1,layout_top_2,layout_top_3;
    private ImageView iv_top_0,iv_top_1,iv_top_2,iv_top_3;
    /**
     * videoPath holds the URL of the banner entry whose resType is 2, or an empty string when
     * there is none; cheap holds the "cheap" intent extra, defaulted to empty so the equals checks
     * never meet null.
     */
    private String videoPath,cheap;
    /**
     * Set when the video page is built and by play(); the status button calls pause(), which
     * toggles on the player's real state, while this is true, and play() only while it is false.
     */
    private boolean isPlay;
    private SeekBar mySeekBar;//进度条
    private TextView tv_top_0,tv_top_1,tv_top_2,tv_top_3,tv_other_mall_0,tv_other_mall_1,tv_other_mall_2,tv_other_mall_price_0,tv_other_mall_price_1,tv_other_mall_price_2,tv_other_self_0,tv_other_self_1,tv_other_self_2,tv_other_self_price_0,tv_other_self_price_1,tv_other_self_price_2;
    private LinearLayout layout_top_all;
    /**
     * True while no progress timer is running; pause() and play() start a new timer only when it
     * is true, and the timer's first run sets it to false so a second timer is not stacked on the
     * first.
     */
    private boolean isTime = true;
    /**
     * timer drives the video progress messages; timerTwo and timerThere drive the two ticker lines
     * and are cancelled together by stopTimer.
     */
    private Timer timer,timerTwo,timerThere;
    /**
     * Four parallel lists of purchase-record views where index i in every list belongs to the same
     * row; setUpViews fills them from entries 0 to 3 of getGoodsPinlvs.
     */
    private List<TextView> recordUserList,recordTypeList,recordPriceList,recordTimeList;
    /**
     * layout_scroll_top is the back-to-top button and layout_nav the top bar whose alpha follows
     * the scroll offset; layout_news and layout_news_two are the two ticker lines.
     */
    private RelativeLayout layout_scroll_top,layout_news,layout_news_two,layout_nav,layout_line_fuwu;
    /**
     * type_id is the selected spec id as a string, with an empty string meaning nothing is
     * selected; price and type_name mirror the selected spec for the popup's labels.
     */
    private String type_id,token,price,type_name;
    /**
     * Index of the highlighted row in the spec list, reset to 0 whenever the popup opens and set
     * to -1 when the user deselects the current spec.
     */
    private int type_tag;
    /**
     * Stock of the selected spec; it is copied into maxNum, which bounds the quantity buttons.
     */
    private int stock;

    /**
     * Repeating timer for the three-row price comparison animation, started by setUpCityTimer when
     * at least three comparison entries exist.
     */
    private Timer cityTimer;
    //商品详情
    private GoodsDetailsBean goodsDetailsBean;
    //商品详情
    private TwoGoodsDetailsBean twoGoodsDetailsBean;
    /**
     * Product id taken from the "goodsId" extra; it goes into the query string of both detail
     * requests and into the body of every post.
     */
    private String goodsId;
    /**
     * Comment adapter of the main list; it wraps commentBeans, so rows appended to that list show
     * after notifyDataSetChanged.
     */
    private CommentListViewAdapt adapt;
    private GoodsShuomingViewAdapt shuomingViewAdapt;
    private GoodsCanshuViewAdapt canshuViewAdapt;
    /**
     * Recreated each time the spec popup opens; its row listeners call notifyDataSetChanged on
     * this field to move the highlight.
     */
    private GoodsTypeViewAdapt typeViewAdapt;
    /**
     * Backing list shared with adapt: setLastDatas appends the fetched comments to it instead of
     * building a new adapter.
     */
    private List<CommentBean> commentBeans;
    /**
     * cellList, picList, titleList and priceList are parallel six-slot lists of footer
     * recommendation views, so index i in each belongs to one card.
     */
    private List<RelativeLayout> cellList;
    private List<TextView> titleList,priceList;
    private List<LTRoundImageView> recordIconList;

    private TextView tv_news_title,tv_news_two_title;
    private LTRoundImageView iv_head_0,iv_head_1;
    //新消息
    private String newString,oldString;
    //新头像
    private int newHead,oldHead;

    /**
     * Footer recommendation images, indexed like cellList.
     */
    private List<ImageView> picList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Login state and token are read once here; when logged out the token stays empty and
        // every request sends an empty token header.
        isLogin = preferencesUtil.getBoolean("userInfoFile","isLogin",false);
        uid = preferencesUtil.getInt("userInfoFile","userid",-100);
        // The "cheap" extra switches the buy flow to the low-price endpoint and makes the cart
        // button refuse to add the product.
        cheap = getIntent().getStringExtra("cheap");
        if (cheap == null) {
            cheap = "";
        }
        // Playback state starts cleared; setUpBannerViews sets isPlay again if a video page is
        // built.
        isPlay = false;
        videoPath = "";
        is_sound = false;
        if (isLogin) {
            token = preferencesUtil.getString("userInfoFile","token","");
        }else {
            token = "";
        }
        // maxNum starts at 0 so the quantity buttons reject every change until a spec has been
        // picked in the popup.
        maxNum = 0;

        // Read before loading because both detail URLs are built from it.
        goodsId = getIntent().getStringExtra("goodsId");
        // An empty type_id means no spec is chosen; clickDialogLayout preselects the first spec
        // when the popup opens.
        type_id = "";
        // Default quantity of one item, used if a request is sent before the popup's number field
        // is read.
        goodsNum = 1;
        // The views must exist before loading starts, because the network callbacks post work that
        // writes straight into them.
        initViews();
        // Starts the load chain; the second detail request is fired from this request's callback,
        // not from here.
        loadTwoGoodsListDatas();

        // setTranslucentStatus runs first; the next call then replaces the whole system UI flag
        // set, keeping fullscreen layout and switching to dark status bar icons, so this order
        // decides which flags survive.
        setTranslucentStatus();
        setAndroidNativeLightStatusBar(this,true);
    }

    /**
     * Moves the three comparison rows upward through fixed slots on a repeating cycle so one entry
     * after another slides into view.
     */
    private void setUpCityTimer() {
        // Height in px of the comparison area; with the row height below it fixes the slots.
        // Worked example at density 1: cityTop is 120 and cmHeight is 35.
        int cityTop = dip2px(this,120.0f);

        //单个信息背景的高度
        int cmHeight = dip2px(this,35.0f);
        //所有元素之间的间距高度
        int cHeight = (cityTop- cmHeight*2)/3;

        // One step moves a row by one row height plus one gap, 51 px in the example; lowX (-35)
        // parks a row just below the visible area and topX (35 + 32 = 67) is the top slot.
        int offsetX = cmHeight+cHeight;
        int lowX = -cmHeight;
        int topX = cmHeight+cHeight*2;
        Log.i("i",String.valueOf(topX)+")))))))))))))"+String.valueOf(cHeight)+"-----"+String.valueOf(cHeight)+"------"+String.valueOf(cmHeight));
        // Fires at once and then every 12700 ms; a row's three chained steps take 3 × (2000 ms
        // offset + 2000 ms duration) = 12000 ms, so one cycle ends before the next one starts.
        cityTimer = new Timer();
        cityTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, while layout params and animations
                // must be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Row 0 starts each cycle in the top slot.
                        RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) layout_city_0.getLayoutParams();
                        params0.bottomMargin = topX;
                        layout_city_0.setLayoutParams(params0);

                        //第一个位移
                        Log.i("i","开始------------");
                        // Each step waits 2000 ms through its start offset and then slides the row
                        // up by offsetX over 2000 ms.
                        AnimationSet animationSetA = new AnimationSet(true);
                        animationSetA.setDuration(2000);

                        TranslateAnimation translateAnimationA = new TranslateAnimation(0,0,0,-offsetX);
                        translateAnimationA.setDuration(2000);
                        animationSetA.addAnimation(translateAnimationA);
                        animationSetA.setStartOffset(2000);
                        layout_city_0.startAnimation(animationSetA);
                        // The listener chains the next step on the end of this one, so the three
                        // steps of a row run strictly in sequence.
                        animationSetA.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // A translate animation does not keep its end position, so after
                                // its first step row 0 is moved by margin to the hidden slot and
                                // climbs again from there.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_city_0.getLayoutParams();
                                params.bottomMargin = lowX;
                                layout_city_0.setLayoutParams(params);

                                AnimationSet animationSetB = new AnimationSet(true);
                                animationSetB.setDuration(2000);

                                TranslateAnimation translateAnimationB = new TranslateAnimation(0,0,0,-offsetX);
                                translateAnimationB.setDuration(2000);
                                animationSetB.addAnimation(translateAnimationB);
                                animationSetB.setStartOffset(2000);
                                layout_city_0.startAnimation(animationSetB);
                                animationSetB.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        // Third step of row 0, continuing upward from -offsetX to
                                        // -offsetX*2.
                                        AnimationSet animationSetC = new AnimationSet(true);
                                        animationSetC.setDuration(2000);

                                        TranslateAnimation translateAnimationC = new TranslateAnimation(0,0,-offsetX,-offsetX*2);
                                        translateAnimationC.setDuration(2000);

                                        animationSetC.setStartOffset(2000);
                                        animationSetC.addAnimation(translateAnimationC);
                                        layout_city_0.startAnimation(animationSetC);
                                        animationSetC.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {

                                                //第一个位移
                                                Log.i("i","结束------------");

                                                // Row 0 is put back into the top slot, ready for the
                                                // next cycle.
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_city_0.getLayoutParams();
                                                params.bottomMargin = topX;
                                                layout_city_0.setLayoutParams(params);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        //第二个位移
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout_city_1.getLayoutParams();
                        // Row 1 starts each cycle in the lowest visible slot, one gap above the
                        // bottom edge.
                        params1.bottomMargin = cHeight;
                        layout_city_1.setLayoutParams(params1);

                        AnimationSet animationSetA1 = new AnimationSet(true);
                        animationSetA1.setDuration(2000);

                        // First step of row 1 moves it up by one slot.
                        TranslateAnimation translateAnimationA1 = new TranslateAnimation(0,0,0,-offsetX);
                        translateAnimationA1.setDuration(2000);
                        animationSetA1.addAnimation(translateAnimationA1);
                        animationSetA1.setStartOffset(2000);
                        layout_city_1.startAnimation(animationSetA1);
                        animationSetA1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                AnimationSet animationSetB1 = new AnimationSet(true);
                                animationSetB1.setDuration(2000);

                                // Second step continues from -offsetX to -offsetX*2 without moving
                                // the margins.
                                TranslateAnimation translateAnimationB1 = new TranslateAnimation(0,0,-offsetX,-offsetX*2);
                                translateAnimationB1.setDuration(2000);
                                animationSetB1.addAnimation(translateAnimationB1);
                                animationSetB1.setStartOffset(2000);

                                layout_city_1.startAnimation(animationSetB1);
                                animationSetB1.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        // Row 1 then drops to the hidden slot below and climbs one
                                        // step from there.
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_city_1.getLayoutParams();
                                        params.bottomMargin = lowX;
                                        layout_city_1.setLayoutParams(params);

                                        AnimationSet animationSetC1 = new AnimationSet(true);
                                        animationSetC1.setDuration(2000);

                                        TranslateAnimation translateAnimationC1 = new TranslateAnimation(0,0,0,-offsetX);
                                        translateAnimationC1.setDuration(2000);

                                        animationSetC1.setStartOffset(2000);
                                        animationSetC1.addAnimation(translateAnimationC1);
                                        layout_city_1.startAnimation(animationSetC1);
                                        animationSetC1.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {

                                                // Row 1 is restored to its starting slot for the
                                                // next cycle.
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_city_1.getLayoutParams();
                                                params.bottomMargin = cHeight;
                                                layout_city_1.setLayoutParams(params);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        //第三个位移
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout_city_2.getLayoutParams();
                        // Row 2 starts hidden below the area at -cmHeight, which equals lowX.
                        params2.bottomMargin = -cmHeight;
                        layout_city_2.setLayoutParams(params2);

                        Log.i("i","开始------------");
                        AnimationSet animationSetA2 = new AnimationSet(true);
                        animationSetA2.setDuration(2000);

                        // Row 2 climbs three steps in a row, covering offsetX, then offsetX*2,
                        // then offsetX*3.
                        TranslateAnimation translateAnimationA2 = new TranslateAnimation(0,0,0,-offsetX);
                        translateAnimationA2.setDuration(2000);
                        animationSetA2.addAnimation(translateAnimationA2);
                        animationSetA2.setStartOffset(2000);
                        layout_city_2.startAnimation(animationSetA2);
                        animationSetA2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                AnimationSet animationSetB2 = new AnimationSet(true);
                                animationSetB2.setDuration(2000);

                                TranslateAnimation translateAnimationB2 = new TranslateAnimation(0,0,-offsetX,-offsetX*2);
                                translateAnimationB2.setDuration(2000);
                                animationSetB2.addAnimation(translateAnimationB2);
                                animationSetB2.setStartOffset(2000);
                                layout_city_2.startAnimation(animationSetB2);
                                animationSetB2.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        AnimationSet animationSetC2 = new AnimationSet(true);
                                        animationSetC2.setDuration(2000);

                                        // Third step of row 2, from -offsetX*2 to -offsetX*3.
                                        TranslateAnimation translateAnimationC2 = new TranslateAnimation(0,0,-offsetX*2,-offsetX*3);
                                        translateAnimationC2.setDuration(2000);
                                        animationSetC2.setStartOffset(2000);
                                        animationSetC2.addAnimation(translateAnimationC2);
                                        layout_city_2.startAnimation(animationSetC2);
                                        animationSetC2.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {

                                                Log.i("i","结束------------");

                                                // Row 2 ends each cycle parked at lowX, the same
                                                // hidden slot it started from.
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_city_2.getLayoutParams();
                                                params.bottomMargin = lowX;
                                                layout_city_2.setLayoutParams(params);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                });
            }
        }, 0, 12700);
    }

    /**
     * The three rows of the price comparison block, found in initViews and moved through the slots
     * by setUpCityTimer.
     */
    private RelativeLayout layout_city_0,layout_city_1,layout_city_2;

    /**
     * Inflates one feedback row for entry index of getGoodsAttrs and places its marker along a bar
     * in proportion to the entry's value read as a percentage.
     */
    private void addFeelCellLayout(int index) {

        final GoodsFeelBean goodsFeelBean = twoGoodsDetailsBean.getGoodsAttrs().get(index);
        View view = getLayoutInflater().inflate(R.layout.goods_feel_view, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_feel_title);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_feel_left);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_feel_right);

        RelativeLayout layout_00 = (RelativeLayout) view.findViewById(R.id.layout_feel_line_0);
        RelativeLayout layout_01 = (RelativeLayout) view.findViewById(R.id.layout_feel_line_1);

        tv_title.setText(goodsFeelBean.getTitle());
        tv_left.setText(goodsFeelBean.getMsg1());
        tv_right.setText(goodsFeelBean.getMsg3());

        // Bar width is the screen width less 200 dp kept for the labels on either side of the bar.
        int scr = getScreenWidth(GoodsDetailsActivity.this)-dip2px(GoodsDetailsActivity.this,200.0f);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_00.getLayoutParams();
        layoutParams.width = scr;
        layout_00.setLayoutParams(layoutParams);

        //比例
        double count = 0d;
        // Dividing by 100d keeps the result in floating point, so a value of 60 gives 0.6 instead
        // of 0.
        count = goodsFeelBean.getValue()/100d;
        //数量
        double itemCount = 0d;
        // The marker offset is the bar width less 10 dp, times the fraction. Example at 1080 px
        // and density 3: scr = 1080 - 600 = 480, less 30 gives 450, times 0.6 gives 270 px.
        itemCount = (scr- dip2px(GoodsDetailsActivity.this,10.0f))*count;

        Log.i("i","--------"+String.valueOf(goodsFeelBean.getValue()));
        Log.i("i","--------"+String.valueOf(count));
        Log.i("i","--------"+String.valueOf(itemCount));
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layout_01.getLayoutParams();
        // The cast truncates, so 270.9 px would become 270.
        layoutParams1.leftMargin = (int) itemCount;
        layout_01.setLayoutParams(layoutParams1);

        // Each row takes the full screen width and a fixed 40 dp height inside layout_feel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getScreenWidth(GoodsDetailsActivity.this),
                dip2px(GoodsDetailsActivity.this,40.0f));
        layout_feel.addView(view,params);
    }

    /**
     * Starts the two-line ticker in the header; its messages are composed from random picks of the
     * fixed lists below, not from server data.
     */
    private void setUpHintViews() {

        // Cleared so the first tick finds an empty oldString and shows its new message on both
        // lines.
        newString = "";
        oldString = "";
        newHead = 0;
        oldHead = 1;
        layout_news.setVisibility(View.VISIBLE);
        layout_news_two.setVisibility(View.VISIBLE);

        // Masked names picked at random; some entries repeat, which makes those names a little
        // more likely to be picked.
        List<String> huanglist = new ArrayList<>();
        huanglist.add("si***");
        huanglist.add("野***");
        huanglist.add("正***");
        huanglist.add("hz***");
        huanglist.add("小***");
        huanglist.add("lx***");
        huanglist.add("孙***");
        huanglist.add("jo***");
        huanglist.add("su***");
        huanglist.add("xa***");
        huanglist.add("kh***");
        huanglist.add("xq***");
        huanglist.add("qa***");
        huanglist.add("ud***");
        huanglist.add("so***");
        huanglist.add("者***");
        huanglist.add("少***");
        huanglist.add("nn***");
        huanglist.add("po***");
        huanglist.add("新***");
        huanglist.add("hz***");
        huanglist.add("小***");
        huanglist.add("ll***");
        huanglist.add("魂***");
        huanglist.add("zc***");
        huanglist.add("ao***");
        huanglist.add("pa***");
        huanglist.add("凑***");
        huanglist.add("so***");
        huanglist.add("扎***");
        huanglist.add("熙***");
        huanglist.add("立***");
        huanglist.add("2x***");
        huanglist.add("9a***");
        huanglist.add("o3***");
        huanglist.add("x1***");
        huanglist.add("xa***");
        huanglist.add("9s***");
        huanglist.add("6n***");
        huanglist.add("12***");

        // Verbs for the message; "购买了" appears twice, so it is picked twice as often as each other
        // verb.
        List<String> huanglist_do = new ArrayList<>();
        huanglist_do.add("购买了");
        huanglist_do.add("分享了");
        huanglist_do.add("浏览了");
        huanglist_do.add("购买了");

        // Relative time labels, one of which is picked at random for each message.
        List<String> huanglist_time = new ArrayList<>();
        huanglist_time.add("刚刚");
        huanglist_time.add("10秒前");
        huanglist_time.add("30秒前");
        huanglist_time.add("1分钟前");
        huanglist_time.add("5分钟前");
        huanglist_time.add("10分钟前");
        huanglist_time.add("30分钟前");
        huanglist_time.add("1小时前");
        huanglist_time.add("2小时前");
        huanglist_time.add("3小时前");
        huanglist_time.add("4小时前");
        huanglist_time.add("5小时前");
        huanglist_time.add("6小时前");
        huanglist_time.add("7小时前");
        huanglist_time.add("8小时前");
        huanglist_time.add("9小时前");
        huanglist_time.add("10小时前");
        huanglist_time.add("11小时前");
        huanglist_time.add("12小时前");
        huanglist_time.add("24小时前");
        huanglist_time.add("1天前");
        huanglist_time.add("2天前");
        huanglist_time.add("3天前");
        huanglist_time.add("4天前");
        huanglist_time.add("5天前");
        huanglist_time.add("6天前");
        huanglist_time.add("7天前");

        // Drawable ids for the ticker avatars; a random index into this list becomes newHead.
        List<Integer> headList = new ArrayList<>();
        headList.add(R.drawable.head_1);
        headList.add(R.drawable.head_2);
        headList.add(R.drawable.head_3);
        headList.add(R.drawable.head_4);
        headList.add(R.drawable.head_5);
        headList.add(R.drawable.head_6);
        headList.add(R.drawable.head_7);
        headList.add(R.drawable.head_8);
        headList.add(R.drawable.head_9);
        headList.add(R.drawable.head_10);
        headList.add(R.drawable.head_11);
        headList.add(R.drawable.head_12);
        headList.add(R.drawable.head_13);
        headList.add(R.drawable.head_14);
        headList.add(R.drawable.head_15);
        headList.add(R.drawable.head_16);
        headList.add(R.drawable.head_17);
        headList.add(R.drawable.head_18);
        headList.add(R.drawable.head_19);
        headList.add(R.drawable.head_20);
        headList.add(R.drawable.head_21);
        headList.add(R.drawable.head_22);
        headList.add(R.drawable.head_23);
        headList.add(R.drawable.head_24);
        headList.add(R.drawable.head_25);
        headList.add(R.drawable.head_26);
        headList.add(R.drawable.head_27);
        headList.add(R.drawable.head_28);
        headList.add(R.drawable.head_29);
        headList.add(R.drawable.head_30);
        headList.add(R.drawable.head_31);
        headList.add(R.drawable.head_32);
        headList.add(R.drawable.head_33);
        headList.add(R.drawable.head_34);
        headList.add(R.drawable.head_35);
        headList.add(R.drawable.head_36);
        headList.add(R.drawable.head_37);
        headList.add(R.drawable.head_38);
        headList.add(R.drawable.head_39);
        headList.add(R.drawable.head_40);
        headList.add(R.drawable.head_41);
        headList.add(R.drawable.head_42);
        headList.add(R.drawable.head_43);
        headList.add(R.drawable.head_44);
        headList.add(R.drawable.head_45);
        headList.add(R.drawable.head_46);
        headList.add(R.drawable.head_47);
        headList.add(R.drawable.head_48);
        headList.add(R.drawable.head_49);
        headList.add(R.drawable.head_50);
        headList.add(R.drawable.head_51);
        headList.add(R.drawable.head_52);
        headList.add(R.drawable.head_53);
        headList.add(R.drawable.head_93);
        headList.add(R.drawable.head_94);
        headList.add(R.drawable.head_95);
        headList.add(R.drawable.head_96);
        headList.add(R.drawable.head_97);
        headList.add(R.drawable.head_98);

        // Final aliases that the anonymous TimerTask and Runnable below capture.
        final List<String> finalHuanglist = huanglist;
        final List<String> finalHuanglist_time = huanglist_time;
        final List<String> finalHuanglist_do = huanglist_do;
        // One line height (35 dp): each tick slides a line up by this much.
        final int scrollY = dip2px(GoodsDetailsActivity.this,35.0f);
        // Ticks at once and then every 2000 ms, matching the 2000 ms animation, so one message
        // finishes sliding in before the next starts.
        timerThere = new Timer();
        timerThere.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fade-in and the upward slide run together, because the set shares
                        // one start time and duration.
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.setDuration(2000);

                        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
                        alphaAnimation.setDuration(2000);

                        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,-scrollY);
                        translateAnimation.setDuration(2000);

                        animationSet.addAnimation(alphaAnimation);
                        animationSet.addAnimation(translateAnimation);
                        layout_news.startAnimation(animationSet);
                        Log.i("i","xxxxxx");

                        // Math.random() is in [0, 1), so size times it, cast to int, lies in
                        // 0..size-1; with 40 names a draw of 0.999 gives 39.96 and then 39, never
                        // 40.
                        double ranUser = (Math.random()*(finalHuanglist.size() - 1 + 1) + 0);
                        double ranTime = (Math.random()*(finalHuanglist_time.size() - 1 + 1) + 0);
                        double ranDo = (Math.random()*(finalHuanglist_do.size() - 1 + 1) + 0);

                        double ranHead = (Math.random()*(headList.size() - 1 + 1) + 0);


                        // Joins name, time label, verb and the fixed suffix into one line of text.
                        String str = finalHuanglist.get((int) ranUser)+finalHuanglist_time.get((int) ranTime)+finalHuanglist_do.get((int) ranDo)+"此商品";
                        Log.i("i",str);

                        newString = str;
                        newHead = (int) ranHead;
                        tv_news_title.setText(newString);
                        iv_head_0.setImageResource(headList.get(newHead));
                        // On the first tick there is no earlier message yet, so the second line
                        // repeats the new one and its avatar.
                        if (oldString.length() > 0) {
                            tv_news_two_title.setText(oldString);
                            iv_head_1.setImageResource(headList.get(oldHead));
                        }else {
                            tv_news_two_title.setText(newString);
                            iv_head_1.setImageResource(headList.get(newHead));
                        }
                        // Kept so the next tick shows this message on the second line.
                        oldString = newString;
                        oldHead = newHead;
                    }
                });
            }
        }, 0,2000);

        // Starts 2000 ms after timerThere, so the second line fades out and slides up after the
        // first line has come in.
        timerTwo = new Timer();
        timerTwo.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i("i","xxxxxx");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Visibility is set again on every tick before the fade-out runs.
                        layout_news_two.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.setDuration(2000);

                        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
                        alphaAnimation.setDuration(2000);

                        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,-scrollY);
                        translateAnimation.setDuration(2000);

                        animationSet.addAnimation(alphaAnimation);
                        animationSet.addAnimation(translateAnimation);
                        layout_news_two.startAnimation(animationSet);
                    }
                });
            }
        }, 2000,2000);
    }

    /**
     * Calls pause() only while isPlay is set; pause() itself toggles on the player's real state.
     */
    private void stopVideo() {
        if (isPlay) {
            pause();
        }
    }

    /**
     * Cancels the two ticker timers of setUpHintViews and nulls them, so a second call does
     * nothing.
     */
    private void stopTimer() {
        if (timerThere != null) {
            timerThere.cancel();
            timerThere = null;
        }
        if (timerTwo != null) {
            timerTwo.cancel();
            timerTwo = null;
        }
    }

    /**
     * android 6.0 以上设置状态栏是白色，字体是黑色
     *
     * @param activity
     * @param isFontColorDark true 黑色字体
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isFontColorDark) {
        // The whole flag set is replaced rather than OR-ed, so flags set earlier on the decor
        // view, such as LAYOUT_STABLE, are dropped.
        View decor = activity.getWindow().getDecorView();
        if (isFontColorDark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * android 6.0 以上设置状态栏颜色
     */
    public static void setStatusBarColor(Window window, int statusColor, boolean isFontColorDark) {
        // Only the color is applied below API 21, because setStatusBarColor exists from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏颜色
            window.setStatusBarColor(statusColor);
        }

        // The light status bar bit is honoured from API 23, so it is only touched there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts from the current flags so that only the light status bar bit changes.
            int vis = window.getDecorView().getSystemUiVisibility();
            if (isFontColorDark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(vis);
        }
    }

    /**
     * 设置状态栏透明
     */
    public void setStatusBarTranslucent() {
        // ORs the translucent status bit into the LayoutParams object returned by getAttributes.
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
    }

    /**
     * From API 21 the app draws the bar itself in a transparent color over content laid out
     * beneath it; on API 19 and 20 the older translucent flag is the only option.
     */
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flag is cleared first, because while it is set the system draws its
            // own scrim and the color given below has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /*
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Returns the width of the default display in px; it is used for the square banner, the
        // feedback bars and the recommendation cards.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return  wm.getDefaultDisplay().getWidth();
    }

    /**
     * Creates the player for the video banner and hooks the surface; setUpBannerViews calls it
     * only after mSurfaceView has been found on the video page.
     */
    private void init(){
        mMediaPlayer = new MediaPlayer();
        //不让有声音
        CloseVolume();
        /*通过SurfaceView的SurfaceHolder接口监听视频的变化*/
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback(){
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //设置视频文件
                Log.i("i","-------video------");
                // The player can render only once the surface exists, so the display is attached
                // here rather than in init.
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                // play() prepares and starts; pause() right after sees the player playing and
                // pauses it, so the first frame stays on screen, the progress timer is cancelled
                // and isTime is true again.
                play();
                pause();
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

        });
    }
    /**
     * 停止视频
     */
    public void stop(){
        // Hides the surface and clears isPlay in all cases; the player is stopped only while
        // playing, so a paused player is left as it is.
        mSurfaceView.setVisibility(View.INVISIBLE);
        isPlay = false;
        if(mMediaPlayer.isPlaying()){
            mMediaPlayer.stop();
            iv_video_status.setImageResource(R.mipmap.goods_video_0);
        }
    }
    /**
     * 暂停或继续播放视频
     */
    public void pause(){

        // The branch is chosen by the player's real state rather than isPlay. When playing, the
        // progress timer is cancelled and isTime set, so a later resume creates a fresh timer.
        if(mMediaPlayer.isPlaying()){
            isTime = true;
            timer.cancel();
            timer = null;
            mMediaPlayer.pause();
            iv_video_status.setImageResource(R.mipmap.goods_video_0);
        }else{
            // isTime false means a progress timer already runs, so none is added.
            if (isTime) {

                timer = new Timer();
                // First run at once and then every 1000 ms; each run posts Code, and handler
                // updates the seek bar on the main thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isTime = false;
                        handler.sendEmptyMessage(Code);
                    }
                }, 0, 1000);
            }
            mMediaPlayer.start();
            iv_video_status.setImageResource(R.mipmap.goods_video_1);
        }
    }
    /**
     * 播放视频
     */
    public void play() {

        // Shows the surface and hides the cover before the source is loaded.
        mSurfaceView.setVisibility(View.VISIBLE);
        iv_video_status.setImageResource(R.mipmap.goods_video_0);
        iv_video_pic.setVisibility(View.GONE);
        isPlay = true;
        // reset() returns the player to its idle state, which setDataSource needs when the player
        // has been used before.
        mMediaPlayer.reset(); // surface重新创建时再次设置数据源，先回到初始状态
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // prepare() is synchronous, so getDuration on the following lines already returns the
            // clip length.
            mMediaPlayer.setDataSource(this, Uri.parse(videoPath));
            //进行缓冲
            mMediaPlayer.prepare();
            mMediaPlayer.start();//准备完成之后进行播放
            int duration = mMediaPlayer.getDuration();// 获取总时间
            int position = mMediaPlayer.getCurrentPosition();//获取当前时间
            Log.i("i","总时长："+String.valueOf(duration));
            Log.i("i","当前时间："+String.valueOf(position));
            // The bar's range is the duration in ms, so a bar position can be passed straight to
            // seekTo.
            mySeekBar.setMax(duration);//设置进度条最大值
            //绑定进度条监听
            mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();//获取拖动后的进度
                    Log.i("i","当前时间--："+String.valueOf(mMediaPlayer.getCurrentPosition()));
                    //当前播放时间跳转到指定时间位置
                    mMediaPlayer.seekTo(progress);
                }
            });

            // This timer ticks every 100 ms, while the one in pause() ticks every 1000 ms, so the
            // bar updates more often after play() than after a resume.
            if (isTime) {

                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isTime = false;
                        handler.sendEmptyMessage(Code);
                    }
                }, 0, 100);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout, adds the header and footer to the list, looks up every view the loaders
     * fill, and wires clicks and the scroll listener.
     */
    private void initViews() {
        setContentView(R.layout.activity_goods_details);

        listView = (ListView) findViewById(R.id.list_view);

        // The header and footer are list items, so the scroll offset computed below includes their
        // heights.
        headerView = LayoutInflater.from(this).inflate(R.layout.goods_details_header_view,null);
        listView.addHeaderView(headerView);
        tv_comment = (TextView) headerView.findViewById(R.id.tv_comment);

        tv_max_price = (TextView) headerView.findViewById(R.id.tv_max_price);
        RelativeLayout layout_max = (RelativeLayout) headerView.findViewById(R.id.layout_max);
        layout_max.setOnClickListener(this);

        RelativeLayout layout_buy_more = (RelativeLayout) headerView.findViewById(R.id.layout_buy_more);
        layout_buy_more.setOnClickListener(this);

        footerView = LayoutInflater.from(this).inflate(R.layout.goods_details_footer_view,null);
        listView.addFooterView(footerView);

        viewPager = (ViewPager) headerView.findViewById(R.id.mViewpager);

        layout_news = (RelativeLayout) headerView.findViewById(R.id.layout_news);
        layout_news_two = (RelativeLayout) headerView.findViewById(R.id.layout_news_two);
        tv_news_title = (TextView) headerView.findViewById(R.id.tv_news_title);
        tv_news_two_title = (TextView) headerView.findViewById(R.id.tv_news_two_title);

        iv_head_0 = (LTRoundImageView) headerView.findViewById(R.id.iv_news_title);
        iv_head_1 = (LTRoundImageView) headerView.findViewById(R.id.iv_news_two_title);
        RelativeLayout layout_banner = (RelativeLayout) headerView.findViewById(R.id.layout_banner);
        layout_line_fuwu = (RelativeLayout) headerView.findViewById(R.id.layout_line_fuwu);

        // Makes the banner square by giving it a height equal to the screen width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_banner.getLayoutParams();
        layoutParams.height = getScreenWidth(GoodsDetailsActivity.this);
        layout_banner.setLayoutParams(layoutParams);

        tv_goods_sale = (TextView) headerView.findViewById(R.id.tv_goods_sale);
        tv_product_title = (TextView) headerView.findViewById(R.id.tv_product_title);
        tv_product_price = (TextView) headerView.findViewById(R.id.tv_product_price);
        tv_type = (TextView) headerView.findViewById(R.id.tv_type);
        tv_product_hint_price = (TextView) headerView.findViewById(R.id.tv_product_hint_price);
        tv_vip_price = (TextView) headerView.findViewById(R.id.tv_price_vip);
        tv_banner_index = (TextView) headerView.findViewById(R.id.tv_banner_index);
        // The web view lives in the footer, below all comment rows.
        webView = (WebView) footerView.findViewById(R.id.layout_webview);

        layout_feel = (LinearLayout) headerView.findViewById(R.id.layout_feel);
        layout_show = (RelativeLayout) headerView.findViewById(R.id.layout_show);
        layout_city = (LinearLayout) headerView.findViewById(R.id.layout_city);

        tv_other_mall_0 = (TextView) headerView.findViewById(R.id.tv_other_mall_0);
        tv_other_mall_1 = (TextView) headerView.findViewById(R.id.tv_other_mall_1);
        tv_other_mall_2 = (TextView) headerView.findViewById(R.id.tv_other_mall_2);

        tv_other_mall_price_0 = (TextView) headerView.findViewById(R.id.tv_other_mall_price_0);
        tv_other_mall_price_1 = (TextView) headerView.findViewById(R.id.tv_other_mall_price_1);
        tv_other_mall_price_2 = (TextView) headerView.findViewById(R.id.tv_other_mall_price_2);

        tv_other_self_0 = (TextView) headerView.findViewById(R.id.tv_other_self_0);
        tv_other_self_1 = (TextView) headerView.findViewById(R.id.tv_other_self_1);
        tv_other_self_2 = (TextView) headerView.findViewById(R.id.tv_other_self_2);

        tv_other_self_price_0 = (TextView) headerView.findViewById(R.id.tv_other_self_price_0);
        tv_other_self_price_1 = (TextView) headerView.findViewById(R.id.tv_other_self_price_1);
        tv_other_self_price_2 = (TextView) headerView.findViewById(R.id.tv_other_self_price_2);

        layout_city_0 = (RelativeLayout) headerView.findViewById(R.id.layout_city_0);
        layout_city_1 = (RelativeLayout) headerView.findViewById(R.id.layout_city_1);
        layout_city_2 = (RelativeLayout) headerView.findViewById(R.id.layout_city_2);

        layout_record = (LinearLayout) headerView.findViewById(R.id.layout_record);
        LTRoundImageView iv_user_0 = (LTRoundImageView) headerView.findViewById(R.id.iv_user_0);
        LTRoundImageView iv_user_1 = (LTRoundImageView) headerView.findViewById(R.id.iv_user_1);
        LTRoundImageView iv_user_2 = (LTRoundImageView) headerView.findViewById(R.id.iv_user_2);
        LTRoundImageView iv_user_3 = (LTRoundImageView) headerView.findViewById(R.id.iv_user_3);

        TextView tv_user_0 = (TextView) headerView.findViewById(R.id.tv_user_0);
        TextView tv_user_1 = (TextView) headerView.findViewById(R.id.tv_user_1);
        TextView tv_user_2 = (TextView) headerView.findViewById(R.id.tv_user_2);
        TextView tv_user_3 = (TextView) headerView.findViewById(R.id.tv_user_3);

        TextView tv_price_0 = (TextView) headerView.findViewById(R.id.tv_price_0);
        TextView tv_price_1 = (TextView) headerView.findViewById(R.id.tv_price_1);
        TextView tv_price_2 = (TextView) headerView.findViewById(R.id.tv_price_2);
        TextView tv_price_3 = (TextView) headerView.findViewById(R.id.tv_price_3);

        TextView tv_type_0 = (TextView) headerView.findViewById(R.id.tv_type_0);
        TextView tv_type_1 = (TextView) headerView.findViewById(R.id.tv_type_1);
        TextView tv_type_2 = (TextView) headerView.findViewById(R.id.tv_type_2);
        TextView tv_type_3 = (TextView) headerView.findViewById(R.id.tv_type_3);

        TextView tv_time_0 = (TextView) headerView.findViewById(R.id.tv_time_0);
        TextView tv_time_1 = (TextView) headerView.findViewById(R.id.tv_time_1);
        TextView tv_time_2 = (TextView) headerView.findViewById(R.id.tv_time_2);
        TextView tv_time_3 = (TextView) headerView.findViewById(R.id.tv_time_3);

        // Four rows of purchase records; the lists below keep one view per row at the same index.
        recordIconList = new ArrayList<>();
        recordIconList.add(iv_user_0);
        recordIconList.add(iv_user_1);
        recordIconList.add(iv_user_2);
        recordIconList.add(iv_user_3);

        recordPriceList = new ArrayList<>();
        recordPriceList.add(tv_price_0);
        recordPriceList.add(tv_price_1);
        recordPriceList.add(tv_price_2);
        recordPriceList.add(tv_price_3);

        recordUserList = new ArrayList<>();
        recordUserList.add(tv_user_0);
        recordUserList.add(tv_user_1);
        recordUserList.add(tv_user_2);
        recordUserList.add(tv_user_3);

        recordTypeList = new ArrayList<>();
        recordTypeList.add(tv_type_0);
        recordTypeList.add(tv_type_1);
        recordTypeList.add(tv_type_2);
        recordTypeList.add(tv_type_3);

        recordTimeList = new ArrayList<>();
        recordTimeList.add(tv_time_0);
        recordTimeList.add(tv_time_1);
        recordTimeList.add(tv_time_2);
        recordTimeList.add(tv_time_3);

        tv_show_conten_0 = (TextView) headerView.findViewById(R.id.tv_show_conten_0);
        tv_show_conten_1 = (TextView) headerView.findViewById(R.id.tv_show_conten_1);
        tv_show_conten_2 = (TextView) headerView.findViewById(R.id.tv_show_conten_2);

        // The bottom bar and the top bar are found in the activity layout, not in the header, so
        // they stay fixed while the list scrolls.
        layout_bottom_buy = (RelativeLayout) findViewById(R.id.layout_bottom_buy);
        layout_bottom_buy.setOnClickListener(GoodsDetailsActivity.this);
        layout_bottom_car = (RelativeLayout) findViewById(R.id.layout_bottom_car);
        layout_bottom_car.setOnClickListener(GoodsDetailsActivity.this);

        layout_bottom_0 = (RelativeLayout) findViewById(R.id.layout_bottom_0);
        layout_bottom_0.setOnClickListener(GoodsDetailsActivity.this);
        layout_bottom_1 = (RelativeLayout) findViewById(R.id.layout_bottom_1);
        layout_bottom_1.setOnClickListener(GoodsDetailsActivity.this);
        layout_bottom_2 = (RelativeLayout) findViewById(R.id.layout_bottom_2);
        layout_bottom_2.setOnClickListener(GoodsDetailsActivity.this);

        layout_scroll_top = (RelativeLayout) findViewById(R.id.layout_scroll_top);
        layout_scroll_top.setOnClickListener(this);

        iv_bottom_collection = (ImageView) findViewById(R.id.iv_bottom_collection);
        tv_bottom_collection = (TextView) findViewById(R.id.tv_bottom_collection);

        layout_nav = (RelativeLayout) findViewById(R.id.layout_nav_top);

        layout_top_all = (LinearLayout) findViewById(R.id.layout_top_all);
        layout_top_0 = (RelativeLayout) findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3 = (RelativeLayout) findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);
        iv_top_0 = (ImageView) findViewById(R.id.iv_top_0);
        iv_top_1 = (ImageView) findViewById(R.id.iv_top_1);
        iv_top_2 = (ImageView) findViewById(R.id.iv_top_2);
        iv_top_3 = (ImageView) findViewById(R.id.iv_top_3);
        tv_top_0 = (TextView) findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) findViewById(R.id.tv_top_2);
        tv_top_3 = (TextView) findViewById(R.id.tv_top_3);

        ((RelativeLayout) headerView.findViewById(R.id.layout_back)).setOnClickListener(this);
        ((RelativeLayout) headerView.findViewById(R.id.layout_share)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layout_nav_back)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layout_nav_share)).setOnClickListener(this);

        ((RelativeLayout) headerView.findViewById(R.id.layout_comment)).setOnClickListener(this);
        ((RelativeLayout) headerView.findViewById(R.id.layout_goods_canshu)).setOnClickListener(this);
        ((RelativeLayout) headerView.findViewById(R.id.layout_goods_fuwu)).setOnClickListener(this);

        // ListView reports only item positions, so this listener rebuilds a pixel scroll offset on
        // each scroll event and uses it for the bar fade, the back-to-top button and the top tab
        // indicator.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mCurrentFirstVisibleItem; // 当前第一个可见的item的位置
            //保存每一个item的信息
            class ItemRecord {
                int height = 0;
                int top = 0;
            }

            // Keyed by adapter position, with the header at 0; only positions that were first
            // visible at some scroll event get an entry.
            private SparseArray recordSp = new SparseArray(0);
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentFirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                // No child exists before the first layout, in which case nothing is recorded or
                // updated.
                if (null != firstView) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    // append on a key that is already present replaces its value, so each position
                    // keeps its latest measurement.
                    recordSp.append(firstVisibleItem, itemRecord);

                    int y = getScrollY();  //滚动距离
                    Log.i("i","垂直滚动距离:"+y);
                    // Alpha grows linearly from 0 at the top to 1 at 150 px; y = 75 gives 0.5.
                    // Both branches below set the same value.
                    float alpha = (float) (y / 150.0);
                    Log.i("i","透明度-----:"+alpha);

                    if (y >= 150) {
                        layout_nav.setAlpha(alpha);
                    } else {
                        layout_nav.setAlpha(alpha);
                    }

                    // The back-to-top button appears from 1500 px of scroll.
                    if (y >= 1500) {
                        layout_scroll_top.setVisibility(View.VISIBLE);
                    } else {
                        layout_scroll_top.setVisibility(View.GONE);
                    }

                    // Thresholds choose which of the four top tabs shows its marker: y = 700 marks
                    // tab 2 and y = 250 marks tab 0.
                    if (y > 8000) {
                        iv_top_0.setVisibility(View.INVISIBLE);
                        iv_top_1.setVisibility(View.INVISIBLE);
                        iv_top_2.setVisibility(View.INVISIBLE);
                        iv_top_3.setVisibility(View.VISIBLE);
                    }else if (y > 600) {
                        iv_top_0.setVisibility(View.INVISIBLE);
                        iv_top_1.setVisibility(View.INVISIBLE);
                        iv_top_2.setVisibility(View.VISIBLE);
                        iv_top_3.setVisibility(View.INVISIBLE);
                    }else if (y > 300) {
                        iv_top_0.setVisibility(View.INVISIBLE);
                        iv_top_1.setVisibility(View.VISIBLE);
                        iv_top_2.setVisibility(View.INVISIBLE);
                        iv_top_3.setVisibility(View.INVISIBLE);
                    }else {
                        iv_top_0.setVisibility(View.VISIBLE);
                        iv_top_1.setVisibility(View.INVISIBLE);
                        iv_top_2.setVisibility(View.INVISIBLE);
                        iv_top_3.setVisibility(View.INVISIBLE);
                    }
                }
            }

            /**
             * 累加第一个可见item之前所有已记录item的高度，再减去第一个可见item的top，得到列表的垂直滚动距离
             */
            private int getScrollY() {
                ItemRecord itemRecords;
                int height = 0;
                // Adds the recorded heights of all positions above the first visible one. Example:
                // heights 800 and 200 at positions 0 and 1, with position 2 first visible at top
                // -50, give 1000 - (-50) = 1050.
                for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
                    itemRecords = (ItemRecord) recordSp.get(i);
                    // Positions never seen as first visible, for example skipped by a fast fling,
                    // add nothing.
                    if (itemRecords != null) {
                        height += itemRecords.height;
                    }
                }

                itemRecords = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
                if (null == itemRecords) {
                    // With no record the top counts as 0.
                    itemRecords = new ItemRecord();
                }
                return height - itemRecords.top;
            }
        });

        // The six footer recommendation cards; setLastDatas fills or hides each slot by index.
        cellList = new ArrayList<>();
        picList = new ArrayList<>();
        titleList = new ArrayList<>();
        priceList = new ArrayList<>();

        RelativeLayout layout_0 = (RelativeLayout) footerView.findViewById(R.id.layout_recommend_0);
        RelativeLayout layout_1 = (RelativeLayout) footerView.findViewById(R.id.layout_recommend_1);
        RelativeLayout layout_2 = (RelativeLayout) footerView.findViewById(R.id.layout_recommend_2);
        RelativeLayout layout_3 = (RelativeLayout) footerView.findViewById(R.id.layout_recommend_3);
        RelativeLayout layout_4 = (RelativeLayout) footerView.findViewById(R.id.layout_recommend_4);
        RelativeLayout layout_5 = (RelativeLayout) footerView.findViewById(R.id.layout_recommend_5);

        cellList.add(layout_0);
        cellList.add(layout_1);
        cellList.add(layout_2);
        cellList.add(layout_3);
        cellList.add(layout_4);
        cellList.add(layout_5);

        ImageView iv_recommend_0 = (ImageView) footerView.findViewById(R.id.iv_recommend_0);
        ImageView iv_recommend_1 = (ImageView) footerView.findViewById(R.id.iv_recommend_1);
        ImageView iv_recommend_2 = (ImageView) footerView.findViewById(R.id.iv_recommend_2);
        ImageView iv_recommend_3 = (ImageView) footerView.findViewById(R.id.iv_recommend_3);
        ImageView iv_recommend_4 = (ImageView) footerView.findViewById(R.id.iv_recommend_4);
        ImageView iv_recommend_5 = (ImageView) footerView.findViewById(R.id.iv_recommend_5);

        picList.add(iv_recommend_0);
        picList.add(iv_recommend_1);
        picList.add(iv_recommend_2);
        picList.add(iv_recommend_3);
        picList.add(iv_recommend_4);
        picList.add(iv_recommend_5);

        TextView tv_recommend_title_0 = (TextView) footerView.findViewById(R.id.tv_recommend_title_0);
        TextView tv_recommend_title_1 = (TextView) footerView.findViewById(R.id.tv_recommend_title_1);
        TextView tv_recommend_title_2 = (TextView) footerView.findViewById(R.id.tv_recommend_title_2);
        TextView tv_recommend_title_3 = (TextView) footerView.findViewById(R.id.tv_recommend_title_3);
        TextView tv_recommend_title_4 = (TextView) footerView.findViewById(R.id.tv_recommend_title_4);
        TextView tv_recommend_title_5 = (TextView) footerView.findViewById(R.id.tv_recommend_title_5);

        titleList.add(tv_recommend_title_0);
        titleList.add(tv_recommend_title_1);
        titleList.add(tv_recommend_title_2);
        titleList.add(tv_recommend_title_3);
        titleList.add(tv_recommend_title_4);
        titleList.add(tv_recommend_title_5);

        TextView tv_recommend_price_0 = (TextView) footerView.findViewById(R.id.tv_recommend_price_0);
        TextView tv_recommend_price_1 = (TextView) footerView.findViewById(R.id.tv_recommend_price_1);
        TextView tv_recommend_price_2 = (TextView) footerView.findViewById(R.id.tv_recommend_price_2);
        TextView tv_recommend_price_3 = (TextView) footerView.findViewById(R.id.tv_recommend_price_3);
        TextView tv_recommend_price_4 = (TextView) footerView.findViewById(R.id.tv_recommend_price_4);
        TextView tv_recommend_price_5 = (TextView) footerView.findViewById(R.id.tv_recommend_price_5);

        priceList.add(tv_recommend_price_0);
        priceList.add(tv_recommend_price_1);
        priceList.add(tv_recommend_price_2);
        priceList.add(tv_recommend_price_3);
        priceList.add(tv_recommend_price_4);
        priceList.add(tv_recommend_price_5);

        // The list's data rows are only the comments; everything else lives in the header and
        // footer views.
        commentBeans = new ArrayList<>();
        adapt = new CommentListViewAdapt(commentBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    /**
     * Fetches the second detail endpoint and renders it with setUpViews; its callback also starts
     * the first detail request.
     */
    private void loadTwoGoodsListDatas() {

        // The product id is appended as a query parameter; the URL constants are defined in
        // AllUrl.
        String url = AllUrl.商品详情2+"?id="+goodsId;
        Log.i("i",url);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token",token)
                .get()
                .build();
        // enqueue runs the callback on an OkHttp worker thread, so every view change below is
        // posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the other detail request still runs, so the cart and buy
                // data can arrive even when this header data does not.
                loadGoodsListDatas();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With a null body nothing happens, and the first detail request is not started on
                // that path; a read or parse failure also returns before it.
                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // optInt returns 0 when "code" is missing, which falls into the default branch
                    // and shows the message.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Started before the code is checked, so the other request runs after success,
                    // after 401 and after an error code.
                    loadGoodsListDatas();
                    switch (code) {
                        case 1:
                            JSONObject data = jsonObject.optJSONObject("data");
                            // The bean is parsed on the worker thread and read by setUpViews on
                            // the main thread.
                            twoGoodsDetailsBean = new TwoGoodsDetailsBean(data);
                            Log.i("i", String.valueOf(data));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setUpViews();
                                }
                            });
                            break;
                        // 401: video work is stopped first, then clickJumpLoginVC from
                        // BaseActivity runs.
                        case 401:
                            jumpActivity();
                            clickJumpLoginVC();
                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * Fetches the first detail endpoint; its bean holds collection state, comments, hot goods,
     * spec products, prices and stock used by setLastDatas, the popups and the buttons.
     */
    private void loadGoodsListDatas() {

        String url = AllUrl.商品详情+"?id="+goodsId;
        Log.i("i",url);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token",token)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    switch (code) {
                        case 1:
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Assigned on the worker thread; the buttons test it for null on the
                            // main thread to tell whether loading has finished.
                            goodsDetailsBean = new GoodsDetailsBean(data);
                            Log.i("i", String.valueOf(data));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setLastDatas();
                                }
                            });
                            break;
                        case 401:
                            jumpActivity();
                            clickJumpLoginVC();
                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * Posts the collect or uncollect request. onClick has already flipped isCollect, so 1 means
     * the user has just collected (add endpoint) and 0 means they have just removed it (cancel
     * endpoint).
     */
    private void loadAddCollectionDatas() {

        String urls = goodsDetailsBean.getIsCollect() == 1 ? AllUrl.加入收藏 : AllUrl.取消收藏;
        Log.i("i",urls);

        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        // Body is {"goodsId": goodsId} sent as application/json.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodsId", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(urls)
                .addHeader("token",token)
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i",responseData);
                    switch (code) {
                        // On success nothing more happens because the icon was already switched in
                        // onClick; on an error code only the message is shown and isCollect keeps
                        // its flipped value.
                        case 1:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            break;
                        case 401:
                            jumpActivity();
                            clickJumpLoginVC();
                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * Posts goodsId, productId taken from type_id, and number taken from goodsNum; these values
     * come from the spec popup's confirm.
     */
    private void loadAddGoodsDatas() {

        String urls = AllUrl.加入购物车;
        Log.i("i",urls);

        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodsId", goodsId);
            jsonObject.put("productId", type_id);
            jsonObject.put("number",goodsNum);
            Log.i("i",goodsId);
            Log.i("i", type_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(urls)
                .addHeader("token",token)
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    // The server's message is shown on success as well as on an error code.
                    final String message = jsonObject.optString("message");
                    Log.i("i",responseData);
                    switch (code) {
                        case 1:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        case 401:
                            jumpActivity();
                            clickJumpLoginVC();
                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * Quiets video work before leaving the screen: pauses a playing video, cancels the progress
     * timer with isTime set so a later resume makes a new one, and drops any progress message
     * already queued on handler.
     */
    private void jumpActivity() {
        if (mMediaPlayer != null) {
            if(mMediaPlayer.isPlaying()){
                pause();
            }
        }
        if (timer != null) {
            isTime = true;
            timer.cancel();
            timer = null;
        }
        // A null token removes every pending message and callback of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Same body as the normal buy, posted to the low-price endpoint; on success the returned cart
     * id opens the order confirmation screen.
     */
    private void loadBuyCheapGoodsDatas() {

        String urls = AllUrl.购买低价商品;
        Log.i("i",urls);

        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodsId", goodsId);
            jsonObject.put("productId", type_id);
            jsonObject.put("number",goodsNum);
            Log.i("i",goodsId);
            Log.i("i", type_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(urls)
                .addHeader("token",token)
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i",responseData);
                    switch (code) {
                        case 1:

                            JSONObject json = jsonObject.optJSONObject("data");
                            // Built from "data"; only its cart id is passed on, as a string extra.
                            final ConfirmOrderBean confirmOrderBean = new ConfirmOrderBean(json);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jumpActivity();
                                    Intent intent = new Intent();
                                    intent.setClass(GoodsDetailsActivity.this, ConfirmOrderActivity.class);
                                    // The cheap flag is forwarded so the confirmation screen knows
                                    // which flow created the cart.
                                    intent.putExtra("cheap",cheap);
                                    intent.putExtra("cartId",String.valueOf(confirmOrderBean.getCartId()));
                                    startActivity(intent);
                                }
                            });
                            break;
                        case 401:
                            jumpActivity();
                            clickJumpLoginVC();
                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * Posts the selected spec and quantity to the buy endpoint and opens order confirmation with
     * the returned cart id.
     */
    private void loadBuyGoodsDatas() {

        // Disabled for as long as the request is in flight, so a second tap cannot send a second
        // order.
        layout_bottom_buy.setEnabled(false);
        String urls = AllUrl.购买商品;
        Log.i("i",urls);

        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodsId", goodsId);
            jsonObject.put("productId", type_id);
            jsonObject.put("number",goodsNum);
            Log.i("i",goodsId);
            Log.i("i", type_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(urls)
                .addHeader("token",token)
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Re-enabled on the main thread, because this callback runs on a worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout_bottom_buy.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed body read is passed on to onFailure so that the button is
                        // enabled again.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The JSONException is wrapped in an IOException so that the same
                        // onFailure path enables the button.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // The button is enabled again once the code is known, before branching, for
                    // every code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_bottom_buy.setEnabled(true);
                        }
                    });
                    Log.i("i",responseData);
                    switch (code) {
                        case 1:

                            JSONObject json = jsonObject.optJSONObject("data");
                            final ConfirmOrderBean confirmOrderBean = new ConfirmOrderBean(json);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jumpActivity();
                                    Intent intent = new Intent();
                                    intent.setClass(GoodsDetailsActivity.this, ConfirmOrderActivity.class);
                                    intent.putExtra("cheap",cheap);
                                    intent.putExtra("cartId",String.valueOf(confirmOrderBean.getCartId()));
                                    startActivity(intent);
                                }
                            });
                            break;
                        case 401:
                            jumpActivity();
                            clickJumpLoginVC();
                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest px: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Same rounding in the other direction: at density 3, 100 px gives 33.33 + 0.5, which is
        // 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Fills the header from twoGoodsDetailsBean: banner, HTML detail, prices, comparison rows,
     * feedback bars, trait labels, purchase records, and the ticker for products whose volume size
     * is 100 or more.
     */
    private void setUpViews() {

        // The banner is built only while no player exists; once init has created one for a video
        // page, the banner is not built again.
        if (mMediaPlayer == null) {
            setUpBannerViews();
            // The counter starts at "1/N"; with no banner entries it reads "1/0".
            tv_banner_index.setText("1/"+String.valueOf(bannerList.size()));
        }

        // Loads the detail as an HTML string into the footer web view, after WebContentFormatUtil
        // has processed it.
        webView.loadData(WebContentFormatUtil.getFinalContent(twoGoodsDetailsBean.getDetail()),"text/html; charset=UTF-8", null);
        tv_product_title.setText(twoGoodsDetailsBean.getName());
        tv_product_price.setText(String.valueOf(twoGoodsDetailsBean.getRetailPrice()));
        tv_product_hint_price.setText(String.valueOf(twoGoodsDetailsBean.getCounterPrice()));

        // The VIP price gets a currency sign, while the two prices above are shown as bare
        // numbers.
        tv_vip_price.setText("¥"+String.valueOf(twoGoodsDetailsBean.getVipPrice()));

        tv_max_price.setText("开通MAX会员，下单预计可省￥"+String.valueOf(twoGoodsDetailsBean.getJiesheng()));

        //比价信息
        if (twoGoodsDetailsBean.getGoodsBjs().size() > 2) {
            layout_city.setVisibility(View.VISIBLE);
            for (int i=0;i<3;i++) {
                GoodsBjBean goodsBjBean = twoGoodsDetailsBean.getGoodsBjs().get(i);

                if (i == 0) {
                    tv_other_mall_0.setText(goodsBjBean.getAddress());
                    tv_other_mall_price_0.setText(goodsBjBean.getPrice1());

                    tv_other_self_0.setText(goodsBjBean.getContent());
                    tv_other_self_price_0.setText(goodsBjBean.getPrice2());
                }else if (i == 1) {
                    tv_other_mall_1.setText(goodsBjBean.getAddress());
                    tv_other_mall_price_1.setText(goodsBjBean.getPrice1());

                    tv_other_self_1.setText(goodsBjBean.getContent());
                    tv_other_self_price_1.setText(goodsBjBean.getPrice2());
                }else {
                    tv_other_mall_2.setText(goodsBjBean.getAddress());
                    tv_other_mall_price_2.setText(goodsBjBean.getPrice1());

                    tv_other_self_2.setText(goodsBjBean.getContent());
                    tv_other_self_price_2.setText(goodsBjBean.getPrice2());
                }
            }

            // The row animation starts only after the three rows have their text.
            setUpCityTimer();
        }else {
            layout_city.setVisibility(View.GONE);
        }

        //商品反馈信息
        if (twoGoodsDetailsBean.getGoodsAttrs().size() > 0) {
            layout_feel.setVisibility(View.VISIBLE);
            for (int i=0;i<twoGoodsDetailsBean.getGoodsAttrs().size();i++) {
                addFeelCellLayout(i);
            }
        }else {
            layout_feel.setVisibility(View.GONE);
        }

        // The trait string is split on commas; pieces 0 and 1 go to the first two labels and every
        // later piece overwrites the third, so "a,b,c,d" leaves "d" on the third label.
        if (twoGoodsDetailsBean.getTrait() != null && twoGoodsDetailsBean.getTrait().length() > 0) {
            layout_line_fuwu.setVisibility(View.GONE);
            layout_show.setVisibility(View.VISIBLE);
            String str = twoGoodsDetailsBean.getTrait();
            String[] array = str.split(",");
            for (int i=0;i<array.length;i++) {
                String strA = array[i];
                if (i ==0) {
                    tv_show_conten_0.setText(strA);
                }else if (i == 1) {
                    tv_show_conten_1.setText(strA);
                }else {
                    tv_show_conten_2.setText(strA);
                }
            }
        }else {
            // Without traits the plain service line is shown instead of the label block.
            layout_line_fuwu.setVisibility(View.VISIBLE);
            layout_show.setVisibility(View.GONE);
        }

        // The loop reads indexes 0 to 3 for the four fixed rows, so at least four records are
        // needed; records past the fourth are not shown.
        if (twoGoodsDetailsBean.getGoodsPinlvs().size() > 3) {
            layout_record.setVisibility(View.VISIBLE);
            for (int i=0;i<recordIconList.size();i++) {

                GoodsRecordBean goodsRecordBean = twoGoodsDetailsBean.getGoodsPinlvs().get(i);
                LTRoundImageView iv = recordIconList.get(i);
                TextView tv_user = recordUserList.get(i);
                TextView tv_price = recordPriceList.get(i);
                TextView tv_time = recordTimeList.get(i);
                TextView tv_type = recordTypeList.get(i);
                tv_type.setText(goodsRecordBean.getGoodsName());
                // The creation time is shown as a relative label through GetTimeAgo.
                tv_time.setText(GetTimeAgo.getTimeAgo(goodsRecordBean.getCreateTime()));
                tv_user.setText(goodsRecordBean.getNickName());
                tv_price.setText("¥"+String.valueOf(goodsRecordBean.getCounterPrice()));

                // An avatar is loaded only for a non-empty URL; otherwise the row keeps the image
                // from its layout.
                if (goodsRecordBean.getHeadImageUrl() != null && goodsRecordBean.getHeadImageUrl().length() >0) {
                    Picasso.with(GoodsDetailsActivity.this)
                            .load(goodsRecordBean.getHeadImageUrl())
                            .error(R.mipmap.erro_pic)
                            .into(iv);
                }
            }
        }else {
            layout_record.setVisibility(View.GONE);
        }

        // The ticker timers start only when the volume size reaches 100.
        if (twoGoodsDetailsBean.getVolumeSize() >= 100) {
            setUpHintViews();
        }
    }

    /**
     * Fills the parts that need goodsDetailsBean: rating text, collect icon, comment rows and the
     * six recommendation cards.
     */
    private void setLastDatas() {

        tv_goods_sale.setText("好评率"+String.valueOf(goodsDetailsBean.getHaopingRate())+"%");
        tv_comment.setText("好评率"+String.valueOf(goodsDetailsBean.getHaopingRate())+"%");

        // isCollect 0 selects the not-collected icon; any other value selects the star.
        if (goodsDetailsBean.getIsCollect() == 0) {
            iv_bottom_collection.setImageResource(R.mipmap.goods_bottom_1);
        }else {
            iv_bottom_collection.setImageResource(R.mipmap.comment_star_1);
        }

        // Comments are appended to the adapter's own backing list and then shown with a single
        // notify.
        for (int i=0;i<goodsDetailsBean.getComments().size();i++) {
            commentBeans.add(goodsDetailsBean.getComments().get(i));
        }
        adapt.notifyDataSetChanged();

        for (int i=0;i<cellList.size();i++) {

            RelativeLayout layout = cellList.get(i);

            // Slot i is filled when there is an i-th hot product and hidden otherwise; with 4 hot
            // products, slots 4 and 5 are hidden.
            if (goodsDetailsBean.getHotGoods().size() > i) {

                final GoodsBean goodsBean = goodsDetailsBean.getHotGoods().get(i);
                TextView tv_title = titleList.get(i);
                ImageView iv_pic = picList.get(i);
                TextView tv_price = priceList.get(i);

                int space = dip2px(GoodsDetailsActivity.this,10.0f);
                int offset = dip2px(GoodsDetailsActivity.this,100.0f);
                // Two columns with three 10 dp gaps; card height is the column width plus 100 dp
                // for title and price. At 1080 px and density 3: (1080 - 90) / 2 = 495, plus 300
                // gives 795 px.
                int cellWidth = (getScreenWidth(GoodsDetailsActivity.this)-space*3)/2;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.height = cellWidth+offset;
                layout.setLayoutParams(layoutParams);
                layout.setVisibility(View.VISIBLE);
                tv_title.setText(goodsBean.getName());
                tv_price.setText(String.valueOf(goodsBean.getCounterPrice()));
                Picasso.with(GoodsDetailsActivity.this)
                        .load(goodsBean.getPicUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(iv_pic);
                // Opens another instance of this screen for the recommended product; video work on
                // this one is stopped first.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpActivity();
                        Intent intent = new Intent();
                        intent.setClass(GoodsDetailsActivity.this, GoodsDetailsActivity.class);
                        intent.putExtra("goodsId",String.valueOf(goodsBean.getId()));
                        startActivity(intent);
                    }
                });
            }else if (i >= goodsDetailsBean.getHotGoods().size()) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the banner pages from the storage list: a video page first if there is one, then one
     * image page per picture, with taps opening a full-screen image viewer.
     */
    private void setUpBannerViews() {

        // Cleared so a video is only used if this product's storage list contains one.
        videoPath = "";
        //设置轮播图
        //添加图片进数组
        bannerList = new ArrayList<>();
        if (twoGoodsDetailsBean.getStorages().size() > 0) {
            for (int i=0;i<twoGoodsDetailsBean.getStorages().size();i++) {
                GoodsBannerBean goodsBannerBean = twoGoodsDetailsBean.getStorages().get(i);
                // resType 2 marks a video; if there are several, each overwrites the last, so the
                // final video entry is used.
                if (goodsBannerBean.getResType() == 2) {
                    videoPath = goodsBannerBean.getUrl();
                }else {
                    bannerList.add(goodsBannerBean.getUrl());
                }
            }
            // The video is placed at index 0, so it is always the first page.
            if (videoPath.length() > 0) {
                bannerList.add(0,videoPath);
            }
        }else {
            // With no storage entries the main picture, if non-empty, becomes the only page.
            if (twoGoodsDetailsBean.getPicUrl().length() > 0) {
                bannerList.add(twoGoodsDetailsBean.getPicUrl());
            }
        }

        List<View> viewList = new ArrayList<>();
        Log.i("i","轮播图信息"+bannerList.toString());

        // The viewer's list leaves out the video entry, so it pages through images only.
        final List<String> picUrlList = new ArrayList<>();
        for (int i=0;i<bannerList.size();i++) {
            if (videoPath.length() > 0 && i == 0) {

            }else {
                picUrlList.add(bannerList.get(i));
            }
        }

        //添加视图进数组
        for (int i=0;i<bannerList.size();i++) {
            final String imgUrl = bannerList.get(i);
            View view;
            // Index 0 is the video page whenever a video path was found.
            if (videoPath.length() > 0 && i == 0) {
                view = getLayoutInflater().inflate(R.layout.goods_details_banner_type_1,null);
                mSurfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
                iv_video_status = (ImageView) view.findViewById(R.id.iv_video_status);
                iv_video_pic = (ImageView) view.findViewById(R.id.iv_banner_video);
                mySeekBar = (SeekBar) view.findViewById(R.id.my_seek_bar);
                // The video's own URL is loaded into the cover image view, with the fallback
                // drawable on error.
                Picasso.with(GoodsDetailsActivity.this)
                        .load(imgUrl)
                        .error(R.drawable.ic_launcher_background)
                        .into(iv_video_pic);
                // Set before any playback, so the first tap on the status icon calls pause(),
                // which starts the player because it is not yet playing.
                isPlay = true;

                final ImageView iv_sound = (ImageView) view.findViewById(R.id.iv_sound);
                // Toggles between muted and full volume; the player starts muted because init
                // calls CloseVolume.
                iv_sound.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (is_sound) {
                            is_sound = false;
                            iv_sound.setImageResource(R.mipmap.sound_0);
                            CloseVolume();
                        }else {
                            is_sound = true;
                            iv_sound.setImageResource(R.mipmap.sound_1);
                            OpenVolume();
                        }
                    }
                });
                // Called after the view lookups, because init's surface callback uses mSurfaceView
                // and init creates the player the buttons on this page use.
                init();
                iv_video_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isPlay){
                            pause();
                        }else{
                            play();
                        }
                    }
                });
                Log.i("i","添加视频");
            }else {
                Log.i("i","添加图片");
                view = getLayoutInflater().inflate(R.layout.goods_details_banner_type_0,null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_banner);
                // The tag is the image's index in picUrlList: with a video at 0, banner index i
                // maps to i - 1. With [video, a, b, c], tapping b (i = 2) opens the viewer at 1,
                // which is b.
                if (videoPath.length() > 0) {
                    iv.setTag(i-1);
                }else {
                    iv.setTag(i);
                }
                Picasso.with(GoodsDetailsActivity.this)
                        .load(imgUrl)
                        .error(R.drawable.ic_launcher_background)
                        .into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)//图片数据List<String> list
                                .setPosition((Integer) v.getTag())//图片下标（从第position张图片开始浏览）
                                .setIsShowNumber(true)//开启显示数字简易页码
                                .needDownload(false) //是否开启下载图片功能
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(GoodsDetailsActivity.this, config);
                    }
                });
            }
            viewList.add(view);
        }

        pagerAdapter = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Every page is kept attached, so paging away from the video does not destroy its surface,
        // which would make surfaceCreated play and pause it again.
        viewPager.setOffscreenPageLimit(viewList.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll position other than the first page pauses a playing video; page 0 is
                // the video whenever one exists.
                if (position != 0) {
                    if (videoPath.length() > 0) {
                        if(mMediaPlayer.isPlaying()){
                            pause();
                        }
                    }
                }
                // position is the leftmost visible page, so while swiping from page 1 to page 2
                // the counter still shows the index of page 1 until the swipe settles.
                tv_banner_index.setText((position+1)+"/"+String.valueOf(bannerList.size()));
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("i",String.valueOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Volume 0 on both channels; playback goes on silently.
     */
    private void CloseVolume() {
        mMediaPlayer.setVolume(0, 0);
    }

    /**
     * Full volume on both channels.
     */
    private void OpenVolume() {
        mMediaPlayer.setVolume(1f, 1f);
    }

    /**
     * Handles every click registered with this activity after a shared debounce check, then
     * dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // Shared debounce for all these buttons: if a click was accepted at 5000 ms, clicks at
        // 5800 and 6000 are ignored and one at 6001 is accepted; ignored clicks do not move
        // lastClickTime.
        if((curClickTime-lastClickTime)>MIN_CLICK_DELAY_TIME){
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            lastClickTime = curClickTime;
        } else {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_bottom_car:
                // Set before the popup opens; clickDialogConfirm reads it to pick the cart
                // request.
                clickTag = 0;
                if (isLogin) {
                    // The popup lists goodsDetailsBean's spec products, so it cannot open before
                    // that bean has arrived.
                    if (goodsDetailsBean == null) {
                        Toast.makeText(GoodsDetailsActivity.this,"商品数据加载中，请稍后~",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    clickDialogLayout();
                    //加入购物车
                }else {
                    //跳转登录界面
                    jumpActivity();
                    clickJumpLoginVC();
                }
                break;
            case R.id.layout_bottom_buy:
                // 1 makes clickDialogConfirm send a buy request instead of a cart add.
                clickTag = 1;
                if (isLogin) {
                    if (goodsDetailsBean == null) {
                        Toast.makeText(GoodsDetailsActivity.this,"商品数据加载中，请稍后~",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    clickDialogLayout();
                }else {
                    //跳转登录界面
                    jumpActivity();
                    clickJumpLoginVC();
                }
                //直接购买
                break;
            case R.id.layout_bottom_0:
                //客服
                jumpActivity();
                if (isLogin) {
                    Log.i("i","用户id----"+String.valueOf(uid));
                    // Profile fields for the chat client, each defaulting to an empty string when
                    // missing.
                    String nickName = preferencesUtil.getString("userInfoFile","nickName","");
                    String icon = preferencesUtil.getString("userInfoFile","headImage","");
                    String tel = preferencesUtil.getString("userInfoFile","phone","");
                    HashMap<String, String> clientInfo = new HashMap<>();
                    clientInfo.put("name", nickName);
                    clientInfo.put("avatar",icon);
                    clientInfo.put("tel",tel);
                    Intent intent = new MQIntentBuilder(GoodsDetailsActivity.this)
                            .setPreSendTextMessage("我想咨询"+twoGoodsDetailsBean.getName()+"的相关问题，请帮我解答")// 发送商品名称
                            .setPreSendImageMessage(new File(twoGoodsDetailsBean.getPicUrl()))// 发送预留的图片
                            .setClientInfo(clientInfo)
                            .setClientId(MQManager.getInstance(GoodsDetailsActivity.this).getCurrentClientId())
                            .build();
                    startActivity(intent);
                }else {
                    //跳转登录界面
                    clickJumpLoginVC();
                }
                break;
            case R.id.layout_bottom_1:
                if (isLogin) {
                    if (goodsDetailsBean != null) {
                        // State and icon flip before the request, and loadAddCollectionDatas then
                        // picks its endpoint from the new value.
                        if (goodsDetailsBean.getIsCollect() == 0) {
                            goodsDetailsBean.setIsCollect(1);
                        }else {
                            goodsDetailsBean.setIsCollect(0);
                        }
                        if (goodsDetailsBean.getIsCollect() == 0) {
                            iv_bottom_collection.setImageResource(R.mipmap.goods_bottom_1);
                        }else {
                            iv_bottom_collection.setImageResource(R.mipmap.comment_star_1);
                        }
                        loadAddCollectionDatas();
                    }

                }else {
                    //跳转登录界面
                    jumpActivity();
                    clickJumpLoginVC();
                }

                break;
            case R.id.layout_bottom_2:
                if (isLogin) {
                    //打开购物车
                    jumpActivity();
                    Intent intent = new Intent();
                    intent.setClass(GoodsDetailsActivity.this, ShopingCarActivity.class);
                    startActivity(intent);
                }else {
                    //跳转登录界面
                    jumpActivity();
                    clickJumpLoginVC();
                }
                break;
            case R.id.layout_back:
                // The header back button stops video work before finishing; the top bar's back
                // button below only finishes.
                jumpActivity();
                finish();
                break;
            case R.id.layout_share:
                if (twoGoodsDetailsBean == null) {
                    Toast.makeText(GoodsDetailsActivity.this,"商品数据加载中，请稍后~",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sharing needs the name from twoGoodsDetailsBean; shareInfo also reads the
                // picture from goodsDetailsBean.
                shareInfo("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvania.monkeymall&fromcase=40003",twoGoodsDetailsBean.getName());
                break;
            case R.id.layout_nav_back:
                finish();
                break;
            case R.id.layout_nav_share:
                if (twoGoodsDetailsBean == null) {
                    Toast.makeText(GoodsDetailsActivity.this,"商品数据加载中，请稍后~",Toast.LENGTH_SHORT).show();
                    return;
                }
                shareInfo("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvania.monkeymall&fromcase=40003",twoGoodsDetailsBean.getName());
                break;
            case R.id.layout_max:
                jumpActivity();
                if (isLogin) {
                    Intent aintent = new Intent();
                    aintent.putExtra("title", "一惊会员专享");
                    // The token is passed to the member web page as a query parameter.
                    aintent.putExtra("url", "https://vip.example/index.php/app/wap/member.html?token="+token);
                    aintent.setClass(this, WebActivity.class);
                    startActivity(aintent);
                }else {
                    //跳转登录界面
                    clickJumpLoginVC();
                }
                break;
            case R.id.layout_scroll_top:
                Log.i("i","xxxxx");
                if(adapt!=null){
                    // setSelection(0) jumps to the first list item, which is the header.
                    adapt.notifyDataSetChanged();
                    listView.setSelection(0);
                }
                break;
            case R.id.layout_comment:
                jumpActivity();
                Intent intent0 = new Intent();
                intent0.setClass(GoodsDetailsActivity.this,CommentListActivity.class);
                intent0.putExtra("goodsId",goodsId);
                GoodsDetailsActivity.this.startActivity(intent0);
                break;
            case R.id.layout_buy_more:
                if (goodsDetailsBean == null) {
                    Toast.makeText(GoodsDetailsActivity.this,"商品数据加载中，请稍后~",Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpActivity();
                Intent intent = new Intent();
                intent.setClass(GoodsDetailsActivity.this,MoreBuyActivity.class);
                intent.putExtra("goodsId",goodsId);
                intent.putExtra("name",goodsDetailsBean.getName());
                // The minimum price is passed as a string extra along with the name and picture.
                intent.putExtra("price",String.valueOf(goodsDetailsBean.getMinPrice()));
                intent.putExtra("picUrl",goodsDetailsBean.getPicUrl());
                GoodsDetailsActivity.this.startActivity(intent);
                break;
            case R.id.layout_goods_canshu:
                // Opens the parameter popup built from goodsDetailsBean's attributes.
                clickCanshuDialogLayout();
                break;
            case R.id.layout_goods_fuwu:
                // Opens the service popup with its fixed four rows.
                clickShuomingDialogLayout();
                break;
            default:
                break;
        }
    }

    /**
     * inflater, menuWindow and layout are shared by all three popups; menuWindow holds the one
     * opened last, and onDestroy dismisses that one.
     */
    private LayoutInflater inflater;
    private PopupWindow menuWindow;
    private View layout;
    RelativeLayout layout_dialog_confirm;
    LinearLayout layout_dialog_bg;
    /**
     * Quantity field of the spec popup; its text is read with Integer.parseInt.
     */
    EditText et_dialog_number;
    ImageView iv_dialog_goods;
    TextView tv_dialog_price;
    TextView tv_dialog_number;
    private TextView tv_type_name;

    /**
     * Looks up the system's status bar height resource by name; the popups add it to the screen
     * height so they also cover the area under the status bar.
     */
    public static int getStatusBarHeight(Context context) {
        int resultId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resultId);
    }

    /**
     * Opens the spec and quantity popup for the cart or buy action, lists goodsDetailsBean's
     * products, preselects the first one and sends the request on confirm.
     */
    public void clickDialogLayout() {
        //获取PopupWindow实例

        type_id = "";
        // Selection is reset every time; the block at the end selects the spec at this index.
        type_tag = 0;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        inflater = (LayoutInflater) GoodsDetailsActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_goods_number,null);
        menuWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this)+screenHeight);
        menuWindow.setClippingEnabled(false);


            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Reflection sets a private PopupWindow field so the popup is laid out in
                    // screen coordinates and reaches under the status bar; if the field is missing
                    // or inaccessible, the error is printed and the popup shows without it.
                    Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                    mLayoutInScreen.setAccessible(true);
                    mLayoutInScreen.set(menuWindow,true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        menuWindow.showAtLocation((View) findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, 0);

        list_type_view = (ListView) layout.findViewById(R.id.list_type_view);
        iv_dialog_goods = (ImageView) layout.findViewById(R.id.iv_type_goods);
        tv_dialog_price = (TextView) layout.findViewById(R.id.tv_type_price);
        tv_dialog_number = (TextView) layout.findViewById(R.id.tv_type_number);
        tv_type_name = (TextView) layout.findViewById(R.id.tv_type_name);

        ImageView iv_dialog_close = (ImageView) layout.findViewById(R.id.iv_dialog_close);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        if (goodsDetailsBean.getGoodsProducts().size() > 1) {
            // With several specs the price shows as "min-max" by string concatenation; with one it
            // shows the minimum price.
            tv_dialog_price.setText(String.valueOf(goodsDetailsBean.getMinPrice()+"-"+String.valueOf(goodsDetailsBean.getMaxPrice())));
        }else {
            tv_dialog_price.setText(String.valueOf(goodsDetailsBean.getMinPrice()));
        }
        // Total stock and unit across all specs, shown until a spec is chosen.
        tv_dialog_number.setText("库存"+String.valueOf(goodsDetailsBean.getNumber()+goodsDetailsBean.getUnit()));

        typeViewAdapt = new GoodsTypeViewAdapt(goodsDetailsBean.getGoodsProducts());
        list_type_view.setAdapter(typeViewAdapt);
        typeViewAdapt.notifyDataSetChanged();

        LinearLayout layout_no = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        layout_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the typed quantity into goodsNum.
                Editable editable = et_dialog_number.getText();
                String countStr = String.valueOf(editable);
                goodsNum = Integer.parseInt(countStr);
            }
        });

        RelativeLayout layout_reduce = (RelativeLayout) layout.findViewById(R.id.layout_reduce);
        layout_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = et_dialog_number.getText();
                String countStr = String.valueOf(editable);
                // Bounds check against maxNum. Example with stock 3: at "1", reduce gives 0 and
                // the lower-bound toast; at "3", add gives 4 and the stock toast; otherwise the
                // field is updated.
                int subNum = Integer.parseInt(countStr)-1;
                if (subNum < 1) {
                    Toast.makeText(GoodsDetailsActivity.this,"不能再少了~",Toast.LENGTH_SHORT).show();
                }else if (subNum > maxNum){
                    Toast.makeText(GoodsDetailsActivity.this,"请选择其他规格，库存不足~",Toast.LENGTH_SHORT).show();
                }else {
                    et_dialog_number.setText(String.valueOf(subNum));
                }
            }
        });

        RelativeLayout layout_add = (RelativeLayout) layout.findViewById(R.id.layout_add);
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = et_dialog_number.getText();
                String countStr = String.valueOf(editable);
                int addNum = Integer.parseInt(countStr)+1;
                if (addNum < 1) {
                    Toast.makeText(GoodsDetailsActivity.this,"不能再少了~",Toast.LENGTH_SHORT).show();
                }else if (addNum > maxNum){
                    Toast.makeText(GoodsDetailsActivity.this,"请选择其他规格，库存不足~",Toast.LENGTH_SHORT).show();
                }else {
                    et_dialog_number.setText(String.valueOf(addNum));
                }
            }
        });

        // Assigned after the listeners above are registered; they read it only when clicked, by
        // which time it is set.
        et_dialog_number = (EditText) layout.findViewById(R.id.et_number);
        layout_dialog_confirm = (RelativeLayout) layout.findViewById(R.id.layout_confirm);
        layout_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm needs a selected spec; it takes the quantity from the field, closes the
                // popup and sends the request.
                if (type_id.length() > 0) {
                    Editable editable = et_dialog_number.getText();
                    String countStr = String.valueOf(editable);
                    goodsNum = Integer.parseInt(countStr);
                    menuWindow.dismiss();
                    clickDialogConfirm();
                }else {
                    Toast.makeText(GoodsDetailsActivity.this,"请选全规格",Toast.LENGTH_SHORT).show();
                }
            }
        });

        layout_dialog_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background also stores the typed quantity before closing.
                Editable editable = et_dialog_number.getText();
                String countStr = String.valueOf(editable);
                goodsNum = Integer.parseInt(countStr);
                menuWindow.dismiss();
            }
        });

        // Preselects the spec at type_tag (0 here), so when any product exists type_id is
        // non-empty and confirm works without a manual choice.
        if (goodsDetailsBean.getGoodsProducts().size() > 0) {
            GoodsProductBean goodsProductBean = goodsDetailsBean.getGoodsProducts().get(type_tag);
            price= goodsProductBean.getPrice();
            stock = goodsProductBean.getNumber();
            maxNum = stock;
            tv_dialog_number.setText("库存"+String.valueOf(maxNum)+goodsDetailsBean.getUnit());
            // With zero stock the field shows 0 instead of 1.
            if (maxNum > 0) {
                et_dialog_number.setText("1");
            }else {
                et_dialog_number.setText("0");
            }

            tv_dialog_price.setText(price);
            if (goodsProductBean.getUrl().length() > 0) {
                Picasso.with(GoodsDetailsActivity.this)
                        .load(goodsProductBean.getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(iv_dialog_goods);
            }
            type_id = String.valueOf(goodsProductBean.getId());
            type_name = goodsProductBean.getSpecification();
            tv_type_name.setText(type_name);
        }
    }

    /**
     * maxNum is the upper bound used by the quantity buttons; goodsNum is the quantity posted by
     * the cart and buy requests.
     */
    private int maxNum;
    private int goodsNum;

    /**
     * Sends the request chosen by clickTag: cart adds are refused in the low-price flow, and buys
     * go to the low-price or the normal endpoint depending on cheap.
     */
    private void clickDialogConfirm() {
        if (type_id.length() > 0) {
            switch (clickTag) {
                case 0:
                    if (cheap.equals("cheap")) {
                        Toast.makeText(this,"低价区产品不能加入购物车",Toast.LENGTH_SHORT).show();
                    }else {
                        loadAddGoodsDatas();
                    }
                    break;
                case 1:
                    if (cheap.equals("cheap")) {
                        loadBuyCheapGoodsDatas();
                    }else {
                        loadBuyGoodsDatas();
                    }
                    break;
                default:
                    break;
            }
        }else {
            Toast.makeText(GoodsDetailsActivity.this,"请选全规格",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a full-screen popup listing goodsDetailsBean's attribute and value pairs under a fixed
     * title.
     */
    public void clickCanshuDialogLayout() {
        //获取PopupWindow实例
        inflater = (LayoutInflater) GoodsDetailsActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = inflater.inflate(R.layout.dialog_goods_canshu,null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        // Same sizing as the spec popup: screen plus status bar height.
        menuWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this)+screenHeight);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(menuWindow, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        menuWindow.showAtLocation((View) findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, 0);

        ListView listView = (ListView) layout.findViewById(R.id.list_canshu_view);

        canshuViewAdapt = new GoodsCanshuViewAdapt(goodsDetailsBean.getGoodsAttributes());
        listView.setAdapter(canshuViewAdapt);
        canshuViewAdapt.notifyDataSetChanged();

        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        tv_title.setText("商品参数");

        LinearLayout layout_no = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        layout_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        layout_dialog_confirm = (RelativeLayout) layout.findViewById(R.id.layout_confirm);
        // Confirm and the background both just close the popup.
        layout_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        layout_dialog_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Opens the same popup layout as the parameter popup, filled with the fixed four service
     * notes.
     */
    public void clickShuomingDialogLayout() {
        //获取PopupWindow实例
        inflater = (LayoutInflater) GoodsDetailsActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = inflater.inflate(R.layout.dialog_goods_canshu,null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        menuWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this)+screenHeight);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(menuWindow, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        menuWindow.showAtLocation((View) findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, 0);

        ListView listView = (ListView) layout.findViewById(R.id.list_canshu_view);

        // The adapter needs no data; its rows are fixed text.
        shuomingViewAdapt = new GoodsShuomingViewAdapt();
        listView.setAdapter(shuomingViewAdapt);
        shuomingViewAdapt.notifyDataSetChanged();

        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        tv_title.setText("服务说明");

        LinearLayout layout_no = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        layout_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        layout_dialog_confirm = (RelativeLayout) layout.findViewById(R.id.layout_confirm);
        layout_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        layout_dialog_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases in order: the open popup, the video progress timer, the player, pending
        // progress messages, and the ticker timers.
        super.onDestroy();
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
            menuWindow = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mMediaPlayer != null) {
            stop();
            // Pending progress messages are removed right after the player is dropped, so
            // handleMessage never runs against the nulled player.
            mMediaPlayer = null;
            handler.removeCallbacksAndMessages(null);
        }
        stopTimer();
    }

    /**
     * On API 23 and above asks for the call permission with request code 100 when it is missing,
     * and dials straight away when it is already granted.
     */
    private void requestCallPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(GoodsDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(GoodsDetailsActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        100);
            } else { // 理论上用户之前同意了，就不会在弹框
                callPhone();
            }
        } else {// 6.0一下版本，不需要危险权限处理，只需要Manifest.xml中设置权限
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode  是当时申请的一个唯一标识，这里就是 100 ，就是上面申请时传的100
        // permissions  权限名称，可一次性申请多个权限
        // grantResults 权限申请结果，是一个数组，所以可以对应permissions 申请多个权限时的回调结果
        switch (requestCode) {
            // 100 matches the request code used in requestCallPermission; any other code goes to
            // the superclass.
            case 100:
                if (PermissionUtil.isGranted(grantResults)) {
                    // 用户同意使用权限
                    callPhone();
                } else {
                    // 用户不同意，向用户展示该权限作用
                    Toast.makeText(this, "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Pauses video work and dials the fixed number with ACTION_CALL, which starts the call without
     * a confirmation screen.
     */
    private void callPhone() {

        if(mMediaPlayer.isPlaying()){
            pause();
        }
        if (timer != null) {
            isTime = true;
            timer.cancel();
            timer = null;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "00000000000");
        intent.setData(data);
        // 未授予拨打电话权限时不拨打
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {     //6.0才用动态权限
            // The permission is checked again, and the call is skipped silently when it is not
            // granted.
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startActivity(intent);
    }

    /**
     * Created as a field while the activity is constructed, so it uses the main thread's looper
     * and its updates touch views safely.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Code:
                    //当前进度
                    int duration = mMediaPlayer.getDuration();// 获取总时间
                    int position = mMediaPlayer.getCurrentPosition();//获取当前时间
                    // position reaching the duration means the clip has ended: it is paused and
                    // rewound, the bar is reset, and the timer is cancelled with isTime set so the
                    // next resume restarts progress.
                    if (position >= duration) {
                        mMediaPlayer.pause();
                        isTime = true;
                        timer.cancel();
                        timer = null;
                        mySeekBar.setProgress(0);
                        mMediaPlayer.seekTo(0);
                        iv_video_status.setImageResource(R.mipmap.goods_video_0);
                    }else {
                        Log.i("i","总时长--："+String.valueOf(duration));
                        Log.i("i","当前时间--："+String.valueOf(position));
                        // The bar's max is the duration, so the position in ms is used as progress
                        // directly.
                        mySeekBar.setProgress(position);
                    }
                    break;
            }
        }
    };

    /**
     * Opens the share panel with a web link whose title is the given text, whose thumbnail is
     * goodsDetailsBean's picture and whose description is fixed; the callbacks toast the result.
     */
    private void shareInfo(String webUrl,String content) {

        UMImage image = new UMImage(this, goodsDetailsBean.getPicUrl());

        UMWeb web = new UMWeb(webUrl);
        web.setTitle(content);//标题
        web.setThumb(image);  //缩略图
        web.setDescription("购物上一惊，高端生鲜比商超价至少低33%，一惊，一定有惊喜！");//描述

        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        Toast.makeText(GoodsDetailsActivity.this,"分享成功",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable t) {
                        Toast.makeText(GoodsDetailsActivity.this,t.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        Toast.makeText(GoodsDetailsActivity.this,"分享取消",Toast.LENGTH_LONG).show();
                    }
                }).open();
    }

    /**
     * Fixed four-row list of service notes for the service popup; position 3 and any higher
     * position show the last note.
     */
    class GoodsShuomingViewAdapt extends BaseAdapter {

        public GoodsShuomingViewAdapt() {

        }

        @Override
        public int getCount() {
            return 4;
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
            // The ViewHolder is kept in the row's tag so recycled rows skip the view lookups.
            GoodsShuomingViewAdapt.ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsDetailsActivity.this)
                        .inflate(R.layout.item_goods_shuoming, null);
                vh = new GoodsShuomingViewAdapt.ViewHolder();
                vh.tv_cell = (TextView) convertView.findViewById(R.id.tv_cell);
                vh.tv_cell_title = (TextView) convertView.findViewById(R.id.tv_cell_title);
                convertView.setTag(vh);
            } else {
                vh = (GoodsShuomingViewAdapt.ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                vh.tv_cell_title.setText("售后无忧");
                vh.tv_cell.setText("若签收时发现商品有变质、腐烂、破损等质量问题，可在24小时内申请售后或退款，并提供带有快递单号信息的商品照片，商家将以最快速度处理相关问题");
            }else if (position == 1) {
                vh.tv_cell_title.setText("极速退款");
                vh.tv_cell.setText("下单成功6小时内，提交退款申请将立即退款");
            }else if (position == 2) {
                vh.tv_cell_title.setText("全场包邮");
                vh.tv_cell.setText("所有商品包邮（偏远地区除外）");
            }else {
                vh.tv_cell_title.setText("闪电发货");
                vh.tv_cell.setText("若超48小时未发货，消费者将会收到至少3元现金补偿");
            }

            return convertView;
        }
        class ViewHolder {
            TextView tv_cell,tv_cell_title;
        }
    }

    /**
     * Three-row variant of the same notes, without the after-sales entry.
     */
    class GoodsFuliViewAdapt extends BaseAdapter {

        public GoodsFuliViewAdapt() {

        }

        @Override
        public int getCount() {
            return 3;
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
            GoodsFuliViewAdapt.ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsDetailsActivity.this)
                        .inflate(R.layout.item_goods_shuoming, null);
                vh = new GoodsFuliViewAdapt.ViewHolder();
                vh.tv_cell = (TextView) convertView.findViewById(R.id.tv_cell);
                vh.tv_cell_title = (TextView) convertView.findViewById(R.id.tv_cell_title);
                convertView.setTag(vh);
            } else {
                vh = (GoodsFuliViewAdapt.ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                vh.tv_cell_title.setText("极速退款");
                vh.tv_cell.setText("下单成功6小时内，提交退款申请将立即退款");
            }else if (position == 1) {
                vh.tv_cell_title.setText("全场包邮");
                vh.tv_cell.setText("所有商品包邮（偏远地区除外）");
            }else {
                vh.tv_cell_title.setText("闪电发货");
                vh.tv_cell.setText("若超48小时未发货，消费者将会收到至少3元现金补偿");
            }

            return convertView;
        }
        class ViewHolder {
            TextView tv_cell,tv_cell_title;
        }
    }

    /**
     * One row per attribute, showing the attribute name as title and its value as text.
     */
    class GoodsCanshuViewAdapt extends BaseAdapter {

        List<GoodsAtrBean> list;
        public GoodsCanshuViewAdapt(List<GoodsAtrBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsCanshuViewAdapt.ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsDetailsActivity.this)
                        .inflate(R.layout.item_goods_canshu, null);
                vh = new GoodsCanshuViewAdapt.ViewHolder();
                vh.tv_cell = (TextView) convertView.findViewById(R.id.tv_cell);
                vh.tv_cell_title = (TextView) convertView.findViewById(R.id.tv_cell_title);
                convertView.setTag(vh);
            } else {
                vh = (GoodsCanshuViewAdapt.ViewHolder) convertView.getTag();
            }

            final GoodsAtrBean goodsAtrBean = list.get(position);
            vh.tv_cell_title.setText(goodsAtrBean.getAttribute());
            vh.tv_cell.setText(goodsAtrBean.getValue());

            return convertView;
        }
        class ViewHolder {
            TextView tv_cell,tv_cell_title;
        }
    }

    /**
     * Spec rows of the popup; the row at type_tag is highlighted, and tapping a row selects it or
     * clears the current selection.
     */
    class GoodsTypeViewAdapt extends BaseAdapter {

        List<GoodsProductBean> list;
        public GoodsTypeViewAdapt(List<GoodsProductBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GoodsTypeViewAdapt.ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsDetailsActivity.this)
                        .inflate(R.layout.item_good_type, null);
                vh = new GoodsTypeViewAdapt.ViewHolder();
                vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                vh.layout_type = (RelativeLayout) convertView.findViewById(R.id.layout_type);
                convertView.setTag(vh);
            } else {
                vh = (GoodsTypeViewAdapt.ViewHolder) convertView.getTag();
            }

            final GoodsProductBean classItemBean = list.get(position);
            vh.tv_type.setText(classItemBean.getSpecification());

            // notifyDataSetChanged after a change to type_tag runs this again for the visible
            // rows, which moves the highlight.
            if (type_tag == position) {
                vh.tv_type.setTextColor(getResources().getColor(R.color.mainColor));
                vh.layout_type.setBackgroundResource(R.drawable.border_good_type_1);
            }else {
                vh.tv_type.setTextColor(getResources().getColor(R.color.titleColor));
                vh.layout_type.setBackgroundResource(R.drawable.border_good_type_0);
            }

            vh.layout_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Tapping the spec that is already selected clears the selection: type_tag -1
                    // highlights no row, an empty type_id makes confirm refuse, and price, stock
                    // and picture revert to the product-wide values.
                    if (type_id.equals(String.valueOf(classItemBean.getId()))) {
                        type_tag = -1;
                        typeViewAdapt.notifyDataSetChanged();

                        type_id = "";
                        type_name = "";
                        if (goodsDetailsBean.getGoodsProducts().size() > 1) {
                            tv_dialog_price.setText(String.valueOf(goodsDetailsBean.getMinPrice()+"-"+String.valueOf(goodsDetailsBean.getMaxPrice())));
                        }else {
                            tv_dialog_price.setText(String.valueOf(goodsDetailsBean.getMinPrice()));
                        }
                        tv_dialog_number.setText("库存"+String.valueOf(goodsDetailsBean.getNumber()+goodsDetailsBean.getUnit()));
                        tv_type_name.setText("暂未选择规格");

                        if (goodsDetailsBean.getPicUrl().length() > 0) {
                            Picasso.with(GoodsDetailsActivity.this)
                                    .load(goodsDetailsBean.getPicUrl())
                                    .error(R.drawable.ic_launcher_background)
                                    .into(iv_dialog_goods);
                        }

                    }else {

                        // Selecting another spec copies its price and stock, sets maxNum, and
                        // resets the quantity to 1, or to 0 when the spec has no stock.
                        price= classItemBean.getPrice();
                        stock = classItemBean.getNumber();
                        maxNum = stock;
                        tv_dialog_number.setText("库存"+String.valueOf(maxNum)+goodsDetailsBean.getUnit());
                        if (maxNum > 0) {
                            et_dialog_number.setText("1");
                        }else {
                            et_dialog_number.setText("0");
                        }

                        tv_dialog_price.setText(price);

                        if (classItemBean.getUrl().length() > 0) {
                            Picasso.with(GoodsDetailsActivity.this)
                                    .load(classItemBean.getUrl())
                                    .error(R.drawable.ic_launcher_background)
                                    .into(iv_dialog_goods);
                        }
                        // The index is stored and the list refreshed so the highlight follows the
                        // tap.
                        type_tag = position;
                        typeViewAdapt.notifyDataSetChanged();
                        type_id = String.valueOf(classItemBean.getId());
                        type_name = classItemBean.getSpecification();
                        tv_type_name.setText(type_name);
                    }
                }
            });

            return convertView;
        }
        class ViewHolder {
            TextView tv_type;
            RelativeLayout layout_type;
        }
    }

    /**
     * Rows of the main list: user, text, up to four picture thumbnails, a five-star score and an
     * optional merchant reply.
     */
    class CommentListViewAdapt extends BaseAdapter {

        List<CommentBean> list;
        public CommentListViewAdapt(List<CommentBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsDetailsActivity.this)
                        .inflate(R.layout.item_goods_comment, null);
                vh = new ViewHolder();
                vh.layout_pic = (LinearLayout) convertView.findViewById(R.id.layout_pic);

                vh.iv_user = (LTRoundImageView) convertView.findViewById(R.id.iv_user);
                vh.layout_reply = (RelativeLayout) convertView.findViewById(R.id.layout_reply);

                vh.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
                vh.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

                vh.iv_pic_0 = (ImageView) convertView.findViewById(R.id.iv_pic_0);
                vh.iv_pic_1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
                vh.iv_pic_2 = (ImageView) convertView.findViewById(R.id.iv_pic_2);
                vh.iv_pic_3 = (ImageView) convertView.findViewById(R.id.iv_pic_3);

                vh.iv_star_0 = (ImageView) convertView.findViewById(R.id.iv_star_0);
                vh.iv_star_1 = (ImageView) convertView.findViewById(R.id.iv_star_1);
                vh.iv_star_2 = (ImageView) convertView.findViewById(R.id.iv_star_2);
                vh.iv_star_3 = (ImageView) convertView.findViewById(R.id.iv_star_3);
                vh.iv_star_4 = (ImageView) convertView.findViewById(R.id.iv_star_4);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final CommentBean commentBean = list.get(position);
            vh.tv_title.setText(commentBean.getContent());
            // A comment without a user shows an empty name, and its avatar is not loaded.
            vh.tv_user.setText(commentBean.getUser() == null ? "" : commentBean.getUser().getNickName());

            if (commentBean.getUser() != null && commentBean.getUser().getHeadImageUrl() != null) {
                Picasso.with(GoodsDetailsActivity.this)
                        .load(commentBean.getUser().getHeadImageUrl())
                        .error(R.drawable.logo)
                        .into(vh.iv_user);
            }

            // At most four thumbnails are shown; a comment with more pictures still passes all of
            // them to the viewer. With 2 pictures, views 0 and 1 are visible and 2 and 3 are
            // invisible.
            if(commentBean.getStorages().size() > 3) {
                vh.layout_pic.setVisibility(View.VISIBLE);
                vh.iv_pic_0.setVisibility(View.VISIBLE);
                vh.iv_pic_1.setVisibility(View.VISIBLE);
                vh.iv_pic_2.setVisibility(View.VISIBLE);
                vh.iv_pic_3.setVisibility(View.VISIBLE);

                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(0).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_0);
                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(1).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_1);
                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(2).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_2);
                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(3).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_3);
            }else if (commentBean.getStorages().size() >2) {
                vh.layout_pic.setVisibility(View.VISIBLE);
                vh.iv_pic_0.setVisibility(View.VISIBLE);
                vh.iv_pic_1.setVisibility(View.VISIBLE);
                vh.iv_pic_2.setVisibility(View.VISIBLE);
                vh.iv_pic_3.setVisibility(View.INVISIBLE);

                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(0).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_0);
                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(1).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_1);
                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(2).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_2);

            }else if (commentBean.getStorages().size() >1) {
                vh.layout_pic.setVisibility(View.VISIBLE);
                vh.iv_pic_0.setVisibility(View.VISIBLE);
                vh.iv_pic_1.setVisibility(View.VISIBLE);
                vh.iv_pic_2.setVisibility(View.INVISIBLE);
                vh.iv_pic_3.setVisibility(View.INVISIBLE);

                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(0).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_0);
                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(1).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_1);
            }else if (commentBean.getStorages().size() >0) {
                vh.layout_pic.setVisibility(View.VISIBLE);
                vh.iv_pic_0.setVisibility(View.VISIBLE);
                vh.iv_pic_1.setVisibility(View.INVISIBLE);
                vh.iv_pic_2.setVisibility(View.INVISIBLE);
                vh.iv_pic_3.setVisibility(View.INVISIBLE);

                Picasso.with(GoodsDetailsActivity.this).
                        load(commentBean.getStorages().get(0).getUrl()).
                        error(R.drawable.ic_launcher_background).
                        into(vh.iv_pic_0);
            }else {
                vh.layout_pic.setVisibility(View.GONE);
                vh.iv_pic_0.setVisibility(View.INVISIBLE);
                vh.iv_pic_1.setVisibility(View.INVISIBLE);
                vh.iv_pic_2.setVisibility(View.INVISIBLE);
                vh.iv_pic_3.setVisibility(View.INVISIBLE);
            }

            // Scores 1 to 4 light that many stars; any other value, such as 0 or 5, lights all
            // five. Score 3 lights the first three.
            if (commentBean.getGoodsScore() == 1) {
                vh.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_1.setImageResource(R.mipmap.comment_star_0);
                vh.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                vh.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                vh.iv_star_4.setImageResource(R.mipmap.comment_star_0);
            }else if (commentBean.getGoodsScore() == 2) {
                vh.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                vh.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                vh.iv_star_4.setImageResource(R.mipmap.comment_star_0);
            }else if (commentBean.getGoodsScore() == 3)  {
                vh.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                vh.iv_star_4.setImageResource(R.mipmap.comment_star_0);
            }else if (commentBean.getGoodsScore() == 4) {
                vh.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_4.setImageResource(R.mipmap.comment_star_0);
            }else {
                vh.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                vh.iv_star_4.setImageResource(R.mipmap.comment_star_1);
            }

            // The reply row is shown only when replyId is positive, with a fixed prefix before the
            // reply text.
            if (commentBean.getReplyId() > 0) {
                vh.layout_reply.setVisibility(View.VISIBLE);
                vh.tv_reply.setText("一惊商家："+commentBean.getReply().getContent());
            }else {
                vh.layout_reply.setVisibility(View.GONE);
                // The text is cleared as well because the row view may be recycled from a comment
                // that had a reply.
                vh.tv_reply.setText("");
            }

            // Rebuilt on every getView so each row's viewer gets that comment's own pictures.
            final List<String> commentPicUrlList = new ArrayList<>();
            for (int i=0;i<commentBean.getStorages().size();i++) {
                commentPicUrlList.add(commentBean.getStorages().get(i).getUrl());
            }
            // Each thumbnail opens the viewer at its own index, from 0 to 3.
            vh.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PictureConfig config = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) commentPicUrlList)//图片数据List<String> list
                            .setPosition(0)//图片下标（从第position张图片开始浏览）
                            .setDownloadPath("pictureviewer")//下载文件夹的名字
                            .setIsShowNumber(true)//开启显示数字简易页码
                            .needDownload(false) //是否开启下载图片功能
                            .setPlacrHolder(R.mipmap.erro_pic)
                            .build();
                    ImagePagerActivity.startActivity(GoodsDetailsActivity.this, config);
                }
            });
            vh.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PictureConfig config = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) commentPicUrlList)//图片数据List<String> list
                            .setPosition(1)//图片下标（从第position张图片开始浏览）
                            .setDownloadPath("pictureviewer")//下载文件夹的名字
                            .setIsShowNumber(true)//开启显示数字简易页码
                            .needDownload(false) //是否开启下载图片功能
                            .setPlacrHolder(R.mipmap.erro_pic)
                            .build();
                    ImagePagerActivity.startActivity(GoodsDetailsActivity.this, config);
                }
            });
            vh.iv_pic_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PictureConfig config = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) commentPicUrlList)//图片数据List<String> list
                            .setPosition(2)//图片下标（从第position张图片开始浏览）
                            .setDownloadPath("pictureviewer")//下载文件夹的名字
                            .setIsShowNumber(true)//开启显示数字简易页码
                            .needDownload(false) //是否开启下载图片功能
                            .setPlacrHolder(R.mipmap.erro_pic)
                            .build();
                    ImagePagerActivity.startActivity(GoodsDetailsActivity.this, config);
                }
            });
            vh.iv_pic_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PictureConfig config = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) commentPicUrlList)//图片数据List<String> list
                            .setPosition(3)//图片下标（从第position张图片开始浏览）
                            .setDownloadPath("pictureviewer")//下载文件夹的名字
                            .setIsShowNumber(true)//开启显示数字简易页码
                            .needDownload(false) //是否开启下载图片功能
                            .setPlacrHolder(R.mipmap.erro_pic)
                            .build();
                    ImagePagerActivity.startActivity(GoodsDetailsActivity.this, config);
                }
            });

            return convertView;
        }
        class ViewHolder {
            LinearLayout layout_pic;
            TextView tv_user,tv_title,tv_reply;
            LTRoundImageView iv_user;
            ImageView iv_star_0,iv_star_1,iv_star_2,iv_star_3,iv_star_4;
            ImageView iv_pic_0,iv_pic_1,iv_pic_2,iv_pic_3;
            RelativeLayout layout_reply;
        }
    }

    // ViewPager的适配器
    public class ViewPagerAdapter extends PagerAdapter {
        // View数组
        private List<View> mViewList;

        /**
         * Holds prebuilt page views; pages are never inflated or recycled by the adapter itself.
         */
        public ViewPagerAdapter(List<View> viewList) {
            mViewList = viewList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page from the container but keeps it in the list, so instantiateItem
            // can add the same view again.
            container.removeView(mViewList.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The view itself is returned as the page key, which isViewFromObject compares by
            // identity.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        //返回滑动的数量
        @Override
        public int getCount() {
            // A null list counts as zero pages.
            if (mViewList == null) {
                return 0;
            }
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }


    /**
     * Message type posted by the progress timers and matched in handleMessage.
     */
    private static final int Code = 3;//消息类型

    /**
     * Time in ms of the last click accepted by onClick; it starts at 0, so the first click is
     * always accepted.
     */
    private long lastClickTime;
    /**
     * 需要进行检测的时间间隔
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
}
