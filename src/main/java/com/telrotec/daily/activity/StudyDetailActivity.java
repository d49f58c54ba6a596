/*
 * Shows a tutorial's steps either as swipeable pages or as one scrolling list, and reads them
 * aloud through a speech synthesizer. onCreate binds views and calls initView, which reads the
 * intent extras, asks the presenter to load the steps and, if the auth check passes, builds the
 * synthesizer. The presenter hands the steps back through setData, which fills both adapters and
 * may speak the first page. isScroll selects the mode and with it the speak method, and playback
 * start and end come back as messages on mSpeakHandler, which toggle isSpeaking and the read
 * button. Dragging past the last page, or pulling up at the list's end, opens EndStudyActivity
 * with the same four extras.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.StudyDetailAdapter;
import app.view.StudyDetailView;
import app.mvp.presenter.StudyDetailPresenter;
import app.daily.core.tts.control.NonBlockingSynthesizer;
import app.daily.core.tts.control.SpeechRequest;
import app.daily.core.tts.control.TtsSynthesizer;
import app.daily.core.tts.listener.HandlerCallback;
import app.daily.core.tts.util.AuthChecker;
import app.daily.core.tts.util.AuthManager;
import app.daily.core.tts.util.DefaultConfig;
import app.util.LogUtils;
import app.util.SharedPrefs;
import app.util.ToastUtil;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.SynthesizerTool;
import com.baidu.tts.client.TtsMode;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.telrotec.daily.R;
import com.telrotec.daily.adapter.StudyPagerAdapter;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.bean.StudyDetailApiBean;
import com.telrotec.daily.view.Title;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyDetailActivity extends BaseActivity implements StudyDetailView, View.OnClickListener {

    public StudyDetailPresenter mPresenter;
    public StudyPagerAdapter mAdapter;
    public Title mTitle;
    private String mAppPackage;
    public TextView mTvSubTitle;
    public TextView mTvTest;
    public TextView mTvSize;
    public ViewPager mViewPager;
    public ListView mListView;
    public SmartRefreshLayout mRefreshLayout;
    public LinearLayout mLayOrientation;
    public TextView mTvOrientation;
    public ImageView mIvOrientation;
    /**
     * Paging mode: 0 shows the ViewPager and speaks one page per selection, 1 shows the list
     * inside the refresh layout and speaks all steps as one batch. The layOrientation click
     * toggles it.
     */
    public int isScroll = 0;
    public String mType;
    public String mAppTitle;
    public StudyDetailAdapter mListAdapter;
    /**
     * Set when the end screen is opened from the pager, so repeated onPageScrolled callbacks on
     * the last page don't start it again. onRestart clears it when the user comes back.
     */
    private boolean mEndOpened;
    public String mSubTitle;
    /**
     * True only while the pager's scroll state is dragging, so the end screen opens on a finger
     * drag and not on a programmatic page change.
     */
    private boolean isVPUserDrag;
    /**
     * Page of the help popup, held between 1 and 4 by the ivLeft and ivYou handlers. showPopUp
     * maps it to a text and one visible sign layout.
     */
    public int pagePosition = 1;
    /**
     * Current pager page, which the read button speaks in pager mode.
     */
    public int pagerIndex = 0;
    public int lastTop = 0;
    public int lastItem = 0;

    public LinearLayout mLayRead;
    public LinearLayout mLaySign1;
    public LinearLayout mLaySign2;
    public LinearLayout mLaySign3;
    public LinearLayout mLaySign4;
    /**
     * Steps from the presenter. They stay null until setData runs, which is why the speak paths
     * check them first.
     */
    public List<StudyDetailApiBean.DataBean.DetailBean> infos;
    public TextView mTvRead;
    public RelativeLayout mLayPop;
    public TextView mTvText;
    public TtsSynthesizer mSpeechSynthesizer;
    /**
     * Set only by handleMsg from the synthesizer's start and end messages, and cleared in onStop.
     */
    private boolean isSpeaking = false;//是否在朗读
    public String AuthId;
    public String AuthSecret;
    public String AuthToken;
    public TtsMode mResponseParser = DefaultConfig.DEFAULT;
    /**
     * While true, initView skips logging the engine info.
     */
    public boolean mPlayByLocalSo = true;
    public ImageView mIvLeft;
    public ImageView mIvYou;
    public ImageView mIvClose;
    /**
     * Sound preference read under the key "opensoud", default true. When false, page changes and
     * setData don't start speech, but the read button still can.
     */
    public boolean mOpenSound;

    /**
     * Receives the synthesizer's status messages on the thread that created the activity and
     * passes them to handleMsg, so the read button is updated from playback callbacks.
     */
    public Handler mSpeakHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMsg(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_detail);
        mLayRead = findViewById(R.id.layRead);
        mLayPop = findViewById(R.id.layPop);
        mTvText = findViewById(R.id.tvText);
        mLaySign1 = findViewById(R.id.laySign1);
        mLaySign2 = findViewById(R.id.laySign2);
        mLaySign3 = findViewById(R.id.laySign3);
        mLaySign4 = findViewById(R.id.laySign4);
        mTvRead = findViewById(R.id.tvRead);

        mIvLeft = findViewById(R.id.ivLeft);
        mIvYou = findViewById(R.id.ivYou);
        mIvClose = findViewById(R.id.ivClose);
        mOpenSound = SharedPrefs.getBooleanWithDefault(this, "opensoud", true);

        // initView attaches listeners to the views bound above, so it must run after them.
        initView();
    }

    private void initView() {
        mPresenter = new StudyDetailPresenter(this);
        mType = getIntent().getStringExtra("type");
        mAppTitle = getIntent().getStringExtra("title");
        mSubTitle = getIntent().getStringExtra("sub_title");
        mAppPackage = getIntent().getStringExtra("test");

        mTitle = findViewById(R.id.title);
        mTitle.init();
        mTitle.setTitle(mAppTitle);
        // The help button always restarts the popup at its first page.
        mTitle.setRightButton("说明", R.color.white, R.drawable.back_shuoming, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagePosition = 1; //说明为第一页
                showPopUp();
                mLayPop.setVisibility(View.VISIBLE);//显示说明弹窗
            }
        });


        mViewPager = findViewById(R.id.vpPager);
        mListView = findViewById(R.id.lvList);
        mRefreshLayout = findViewById(R.id.smtLay);
        mTvSubTitle = findViewById(R.id.tvSubTitle);
        mTvTest = findViewById(R.id.tvTest);

        mLayRead.setOnClickListener(this);
        mLayPop.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvYou.setOnClickListener(this);

        mIvClose.setOnClickListener(this);

        // With no package to launch, the try-it button is hidden, so its click handler runs only
        // when a package name is present.
        if (mAppPackage == null || mAppPackage.isEmpty()) {
            mTvTest.setVisibility(View.GONE);
        }

        mTvTest.setOnClickListener(this);
        mLayOrientation = findViewById(R.id.layOrientation);
        mTvOrientation = findViewById(R.id.tvOrientation);
        mIvOrientation = findViewById(R.id.ivOrientation);
        mTvSubTitle.setText(mSubTitle);

        mTvSize = findViewById(R.id.tvSize);

        //请求数据
        mPresenter.loadStudyDetail(mType, mAppTitle, mSubTitle);


        // Page selection speaks the page and updates the counter, drag state feeds isVPUserDrag,
        // and scrolling on the last page opens the end screen.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                //在最后一页继续拖动时进入结束页
                if ((mAdapter.getCount() - 1) == position) {
                    //是否手指移动翻页
                    if (positionOffsetPixels == 0 && isVPUserDrag && !mEndOpened) {
                        // Reached only when position is the last index (5 pages gives position 4),
                        // the page rests at offset 0 and a finger drag is active, meaning the user
                        // is pulling past the final page.
                        mEndOpened = true;
                        Intent intent = new Intent(StudyDetailActivity.this, EndStudyActivity.class);
                        intent.putExtra("type", mType);
                        intent.putExtra("title", mAppTitle);
                        intent.putExtra("test", mAppPackage);
                        intent.putExtra("sub_title", mSubTitle);
                        startActivity(intent);
                    }

                }

            }

            @Override
            public void onPageSelected(int position) {
                pagerIndex = position;

                // The counter is 1-based: position 2 of 7 pages shows （3/7）.
                mTvSize.setText("（" + (position + 1) + "/" + mAdapter.getCount() + "）");
                // Only pager mode speaks here. A null infos means the data hasn't arrived yet.
                if (isScroll == 0 && mOpenSound && infos != null) {
                    speakByPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                //判断是否正在手指拖动
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isVPUserDrag = true;
                } else {
                    isVPUserDrag = false;
                }

            }
        });
        // Both adapters start empty, and setData fills them together with the same list.
        mAdapter = new StudyPagerAdapter(this, new ArrayList<>());
        mViewPager.setAdapter(mAdapter);

        mListAdapter = new StudyDetailAdapter(this, new ArrayList<>());
        mListView.setAdapter(mListAdapter);

        // With refresh disabled and a zero header height, only pull-up load-more stays active. It
        // serves as the trigger for the end screen, not for loading data.
        mRefreshLayout.setHeaderHeight(0.0F);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The load-more footer is finished first, so it is reset before the end screen
                // covers the list.
                mRefreshLayout.finishLoadMore();

                Intent intent = new Intent(StudyDetailActivity.this, EndStudyActivity.class);
                intent.putExtra("type", mType);
                intent.putExtra("title", mAppTitle);
                intent.putExtra("test", mAppPackage);
                intent.putExtra("sub_title", mSubTitle);
                startActivity(intent);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListAdapter == null) {
                    return;
                }
                // getLastVisiblePosition is 0-based, so adding 1 gives the last step on screen.
                // With items 0 to 3 visible out of 10, the counter reads （4/10）.
                int lastVisible = view.getLastVisiblePosition() + 1;
                mTvSize.setText("（" + lastVisible + "/" + mListAdapter.getCount() + "）");

            }
        });


        mLayOrientation.setOnClickListener(this);

        // If the auth configuration check throws, TTS setup is skipped and mSpeechSynthesizer
        // stays null. The lifecycle and speak methods check for that.
        try {//检查权限id列表是否配置正确
            // This first call is made only for its check. The credentials are read only after it
            // returns without throwing.
            AuthManager.getInstance(this);
        } catch (AuthManager.AuthCheckException e) {
            LogUtils.error("AuthCheckException", e.getMessage());
            return;
        }

        AuthId = AuthManager.getInstance(this).getAuthId();
        AuthSecret = AuthManager.getInstance(this).getAuthSecret();
        AuthToken = AuthManager.getInstance(this).getAuthToken();
        // initialTts needs AuthId, AuthSecret and AuthToken already set, since _business_params
        // packs them into the request.
        initialTts();
        if (!mPlayByLocalSo) {
            Log.i("SynthActivity", "so version:" + SynthesizerTool.getEngineInfo());
        }
    }

    /**
     * 弹窗
     */
    private void showPopUp() {

        // Each page sets the help text and shows exactly one of the four sign layouts. A
        // pagePosition outside 1 to 4 leaves the views as they were.
        switch (pagePosition) {
            case 1:
                //设置View显示状态
                mTvText.setText("您可以通过点击图片进行图片放大查看，右上角可查看您当前阅读进度。");

                mLaySign1.setVisibility(View.VISIBLE);
                mLaySign2.setVisibility(View.GONE);
                mLaySign3.setVisibility(View.GONE);
                mLaySign4.setVisibility(View.GONE);

                break;
            case 2:
                //设置View显示状态
                mTvText.setText("点击左下方的按钮开关可切换翻页方式（上下滑动或左右翻页）。");

                mLaySign1.setVisibility(View.GONE);
                mLaySign2.setVisibility(View.VISIBLE);
                mLaySign3.setVisibility(View.GONE);
                mLaySign4.setVisibility(View.GONE);
                break;
            case 3:
                //设置View显示状态
                mTvText.setText("点击朗读可以听语音教程，再次点击停止播放。");

                mLaySign1.setVisibility(View.GONE);
                mLaySign2.setVisibility(View.GONE);
                mLaySign3.setVisibility(View.VISIBLE);
                mLaySign4.setVisibility(View.GONE);
                break;
            case 4:
                //设置View显示状态
                mTvText.setText("点击去试试会跳转打开到当前教程应用，您可以尝试您所学到的教程。（没有下载应用可能会跳转让您下载应用后打开）。");

                mLaySign1.setVisibility(View.GONE);
                mLaySign2.setVisibility(View.GONE);
                mLaySign3.setVisibility(View.GONE);
                mLaySign4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Presenter messages are dropped, so no toast appears.
     */
    @Override
    public void showToast(String msg) {
    }

    /**
     * 显示loading
     */
    @Override
    public void showLoading() {

    }


    /**
     * 获取数据监听
     */
    @Override
    public void setData(List<StudyDetailApiBean.DataBean.DetailBean> infos) {
        // Keeps the list for the speak methods, resets the counter to the first step, and gives
        // the same list to both the pager and the list adapter.
        this.infos = infos;
        mTvSize.setText("（1/" + infos.size() + "）");
        mAdapter.setDetails(infos);
        mListAdapter.setDetails(infos);

        // Nothing is spoken here in list mode. The batch starts only when the user switches to
        // list mode or taps read.
        if (isScroll == 0 && mOpenSound) {
            speakByPosition(0);
        }
    }

    /**
     * 关闭loading
     */
    @Override
    public void hideLoading() {

    }

    private void placeholder() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTest:

                // mAppPackage is a package name. The call returns null when that app is not installed
                // or has no launcher activity.
                Intent intent = getPackageManager().getLaunchIntentForPackage(mAppPackage);
                if (intent == null) {
                    ToastUtil.showShortString(this, "请先安装该应用");
                    return;
                }
                startActivity(intent);

                break;
            case R.id.layOrientation://切换翻页
                // Switching to list mode jumps to the top and, with sound on, speaks every step as
                // a batch. Switching back resets the pager to page 0. If the pager was on another
                // page, that fires onPageSelected, which can speak page 0.
                if (isScroll == 0) {
                    mListView.setSelection(0);
                    //切换方式为上下滑动
                    isScroll = 1;
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    //设置为上下显示
                    mTvOrientation.setText("上下");

                    //开始播放
                    if (infos != null && mOpenSound) {
                        speakByList();
                    }
                } else {

                    isScroll = 0;
                    mRefreshLayout.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                    //切换为左右
                    mTvOrientation.setText("左右");

                    //恢复为初始位置
                    mViewPager.setCurrentItem(0);

                }
                break;
            case R.id.layRead://朗读
                // Stops only once playback has been reported as started. Otherwise it speaks the
                // current page or the whole list, depending on the mode.
                if (isSpeaking) {
                    mSpeechSynthesizer.stop(); //停止播放
                    isSpeaking = false;
                    mLayRead.setBackgroundResource(R.drawable.back_color_main_c);
                    mTvRead.setText("朗读");
                } else {
                    //开始播放
                    if (infos != null && isScroll == 0) {
                        speakByPosition(pagerIndex);
                    }
                    if (infos != null && isScroll == 1) {
                        speakByList();
                    }
                }
                break;
            case R.id.ivLeft://上一页
                // The bound keeps pagePosition at 1 or more, so a tap on the first page does
                // nothing.
                if (pagePosition > 1) {
                    pagePosition = pagePosition - 1;
                    showPopUp();
                }
                break;
            case R.id.ivYou://下一页
                // The bound keeps pagePosition at 4 or less, so a tap on the last page does
                // nothing.
                if (pagePosition < 4) {
                    pagePosition = pagePosition + 1;
                    showPopUp();
                }
                break;

            case R.id.ivClose:
                mLayPop.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Resumes what onPause paused, before the superclass runs.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.pause();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        mEndOpened = false;
    }

    @Override
    public void onStop() {
        // Stopping here also resets the read button, so returning to this screen shows it idle.
        if (mSpeechSynthesizer != null) {
            isSpeaking = false;
            mLayRead.setBackgroundResource(R.drawable.back_color_main_c);
            mTvRead.setText("朗读");
            mSpeechSynthesizer.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // release frees the engine, so no speak call may follow it.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.release();
        }
        super.onDestroy();
        // activity 销毁时不要忘记释放资源
    }

    /**
     * Builds the synthesizer request from the three credentials, the mode and fixed voice settings
     * (speaker 0, volume 15, speed 5, pitch 5). It then starts an auth check whose handler only
     * logs the checker's status for message code 100.
     */
    public SpeechRequest _business_params(SpeechSynthesizerListener listener) {

        Map<String, String> map = new HashMap<String, String>();

        map.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        map.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        map.put(SpeechSynthesizer.PARAM_SPEED, "5");
        map.put(SpeechSynthesizer.PARAM_PITCH, "5");

        SpeechRequest request = new SpeechRequest(AuthId, AuthSecret, AuthToken,
                mResponseParser, map, listener);

        // 启动Token自动校验和鉴权
        AuthChecker.getInstance(getApplicationContext()).check(request, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AuthChecker checker = (AuthChecker) msg.obj;
                    // The checker is locked while its status is read.
                    synchronized (checker) {
                        Log.w("AutoCheckMessage", checker.getStatus());
                    }
                }
            }
        });

        return request;
    }

    /**
     * Only message code 0 carries text. Its prefix, not the whole string, picks the state: a start
     * prefix sets isSpeaking and the reading look, an end prefix resets both, and any other text
     * is ignored.
     */
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 0:
                String data = (String) msg.obj;
                if (data.startsWith("播放结束")) {
                    isSpeaking = false;
                    mLayRead.setBackgroundResource(R.drawable.back_color_main_c);
                    mTvRead.setText("朗读");

                } else if (data.startsWith("播放开始")) {
                    isSpeaking = true;
                    mLayRead.setBackgroundResource(R.drawable.reading);
                    mTvRead.setText("朗读中");

                }
                break;
            default:
                break;
        }
    }

    /**
     * TTS初始化
     */
    public void initialTts() {
        // Turns on the speech library's log output.
        LoggerProxy.printable(true);

        // 设置初始化参数
        SpeechRequest request = _business_params(new HandlerCallback(mSpeakHandler));
        // The same mSpeakHandler serves both the listener wrapper and the synthesizer, so every
        // status message ends up in handleMsg.
        mSpeechSynthesizer = new NonBlockingSynthesizer(this, request, mSpeakHandler);
    }

    /**
     * Stops any current speech, then queues one sentence per step: title and description joined by
     * "。" and tagged "a" plus the index. For example, step 2 becomes (title。desc, "a2"). Callers
     * make sure infos is non-null.
     */
    private void speakByList() {
        if (mSpeechSynthesizer == null) {
            return;
        }

        mSpeechSynthesizer.stop(); //停止播放

        // The button shows the reading state at once instead of waiting for the start message.
        mLayRead.setBackgroundResource(R.drawable.reading);
        mTvRead.setText("朗读中");

        //全部内容
        //句子列表 句子格式是(text,tag)
        List<Pair<String, String>> content = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            String title = infos.get(i).getContent_title();
            String desc = infos.get(i).getContent_desc();
            content.add(new Pair<>(title + "。" + desc, "a" + i));
        }

        mSpeechSynthesizer.batchSpeak(content);
    }


    /**
     * @param i 要朗读的页的下标
     */
    private void speakByPosition(int i) {
        // Index i must lie within infos. Callers pass the pager position or 0.
        if (mSpeechSynthesizer == null) {
            return;
        }

        // Stopping first keeps speech from two pages from overlapping when pages change quickly.
        mSpeechSynthesizer.stop(); //停止播放

        mLayRead.setBackgroundResource(R.drawable.reading);
        mTvRead.setText("朗读中");


        String title = infos.get(i).getContent_title();
        String desc = infos.get(i).getContent_desc();

        // Title and description are spoken as one utterance separated by "。".
        mSpeechSynthesizer.speak(title + "。" + desc);
    }
}
