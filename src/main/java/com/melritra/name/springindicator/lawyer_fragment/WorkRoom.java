/*
 * Shows a lawyer's workroom screen: a banner pager, the lawyer's avatar and online switch, and a
 * grid of four service entries. initView inflates the layout, wires every click and
 * pull-to-refresh listener, and sets up the pager and the global ImageLoader. initData then reads
 * uuid from sp, starts the banner and profile requests and attaches the grid adapter, so initView
 * must have run first for the view fields to be set. All three request handlers parse into the one
 * shared generalBean field, and each reply overwrites it. Pulling down reruns only the profile
 * request, and the online buttons update the screen locally before reporting the new status.
 */
package com.melritra.name.springindicator.lawyer_fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melritra.name.springindicator.Activity.Finance;
import com.melritra.name.springindicator.Activity.LawyerPreserve;
import com.melritra.name.springindicator.adapter.GridViewAdapter;
import com.melritra.name.springindicator.base.BaseFragment;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.bean.MyList;
import com.melritra.name.springindicator.looppager.LoopViewPager;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.VolleyUtil;
import com.melritra.name.springindicator.view.MyGridView;
import com.melritra.name.springindicator.webview.MyHtmlBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the click, grid-item and page-change roles do work; the three page-change callbacks are
 * left empty.
 */
public class WorkRoom extends BaseFragment implements ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener,View.OnClickListener {
    private MyGridView grid;
    private ArrayList<String> imageUris;
    private int bgRes;
    private LoopViewPager loopViewPager;
    private GeneralBean generalBean;
    /**
     * lawyerId and online are filled from the profile reply; until that reply arrives lawyerId
     * stays unset.
     */
    private String lawyerId,uuid,online;
    private ImageView logo,susong;
    private TextView userindex;//个人主页
    private Button off,on;
    private TextView search;
    private TextView workgl,susongbq;
    private ImageView imageView;
    /**
     * ids and labels are parallel arrays of four entries, passed together to GridViewAdapter, so a
     * change to one must be matched in the other.
     */
    private int[] ids = {R.drawable.index_lawyer1,R.drawable.index_lawyer2,R.drawable.index_lawyer3,R.drawable.index_lawyer4};
    private String[] labels = {"合同广场","网络预约","案件委托","律金融"};
    /**
     * Mirrors the last status handed to switchBt: false for "0", true for anything else.
     */
    private boolean isOnline = false;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // uuid goes into every request URL and every page URL opened from here; a missing key
        // gives the default.
        uuid = sp.getString("uuid","");
        // Both requests are asynchronous, so their replies may arrive in either order; each writes
        // generalBean.
        lbtRequest();
        indexRequest();
        GridViewAdapter gridViewAdapter = new GridViewAdapter(context,ids,labels);
        grid.setAdapter(gridViewAdapter);
    }

    private void indexRequest() {
        // The URL is plain concatenation of the index_url string resource, the path and uuid, with
        // no encoding.
        VolleyUtil.getInstance().simple_get(getActivity().getResources().getString(R.string.index_url)+"/api-lawyer/auth?uuid="+uuid, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onResponse(String response) {
                // The first load from initData is not a pull, so the spinner is only stopped when
                // it is actually showing. Any reply stops it, one that parses to null included.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // A reply that parses to null is skipped with no toast.
                generalBean = JSON.parseObject(response, GeneralBean.class);
                if (generalBean != null) {
                    // Status is compared as the string "200"; any other status shows the failure
                    // toast, while a 200 reply with a null body does nothing.
                    if (generalBean.status.equals("200")) {
                            if (generalBean.body != null) {
                                imageLoadUtil.displayYuan(generalBean.body.headUrl,logo);
                                // The nested lawyerBusiness object is dereferenced without a
                                // check, so a 200 reply must carry it.
                                lawyerId = generalBean.body.lawyerBusiness.lawyerId;
                                online = generalBean.body.online;
                                // The server's online value decides the button state; see switchBt
                                // for which values count as online.
                                switchBt(online);

                            }
                    } else {
                        alertToast("连接失败,请检查网络是否通畅");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike the success path, the error path stops the spinner without checking
                // whether it is showing.
                alertToast("连接失败,请检查网络是否通畅");
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reports the chosen status ("0" or "1") to the server; the buttons have already been switched
     * by the caller.
     */
    private void switchBtRequest(String status) {
        VolleyUtil.getInstance().simple_get(getActivity().getResources().getString(R.string.index_url)+"/api-lawyer/auth/online?uuid="+uuid+"&status="+status
                , new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onResponse(String response) {
                generalBean = JSON.parseObject(response, GeneralBean.class);
                    // Only a failure is acted on: a non-200 reply shows a toast but the buttons
                    // are not switched back.
                    if (generalBean != null && !generalBean.status.equals("200")) {
                        alertToast("连接失败,请检查网络是否通畅");
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                alertToast("连接失败,请检查网络是否通畅");
            }
        });
    }

    /**
     * Exactly "0" selects the offline look; every other value, null included, selects online, e.g.
     * "1", "2" or null all highlight the on button.
     */
    private void switchBt(String status) {
        if(status!=null && status.equals("0")){
            isOnline = false;
            off.setTextColor(Color.WHITE);
            off.setBackgroundResource(R.drawable.search_buttleft);
            on.setTextColor(Color.GRAY);
            on.setBackgroundResource(R.drawable.transfer);
        }else {
            isOnline = true;
            on.setTextColor(Color.WHITE);
            on.setBackgroundResource(R.drawable.search_button);
            off.setTextColor(Color.GRAY);
            off.setBackgroundResource(R.drawable.transfer);
        }
    }

    /**
     * Fetches the banner list for the lawyer side and builds the pager adapter from it.
     */
    private void lbtRequest() {
        VolleyUtil.getInstance().simple_get(getActivity().getResources().getString(R.string.index_url)+"/api-index/banner?type=lawyer"
                , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        generalBean = JSON.parseObject(response, GeneralBean.class);
                        if (generalBean != null) {
                            if (generalBean.status.equals("200")) {
                                // With an empty list no adapter is set, so the pager stays blank
                                // and even the fixed first banner is not shown.
                                if(generalBean.body.list.size()>0) {
                                    // The adapter inflates pages with the application context.
                                    loopViewPager.setAdapter(new MyAdapter(context.getApplicationContext(),generalBean.body.list));
                                }
                            } else {
                                alertToast("连接失败,请确认网络连接是否通畅");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        alertToast("连接失败,请确认网络连接是否通畅");
                    }
                });
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so layout parameters from the root of the layout are not
        // applied against a container.
        View view = inflater.inflate(R.layout.fragment_workroom,null);
        grid = (MyGridView) view.findViewById(R.id.grid);
        logo = (ImageView) view.findViewById(R.id.logo);
        userindex = (TextView) view.findViewById(R.id.userindex);
        off = (Button) view.findViewById(R.id.off);
        on = (Button) view.findViewById(R.id.on);
        susongbq = (TextView) view.findViewById(R.id.susong);
        workgl = (TextView) view.findViewById(R.id.workgl);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner cycles through these three colours.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        setSwipeRefresh();

        grid.setOnItemClickListener(this);
        workgl.setOnClickListener(this);
        susongbq.setOnClickListener(this);
        on.setOnClickListener(this);
        off.setOnClickListener(this);
        userindex.setOnClickListener(this);
        initViews(view);
        return view;
    }

    private void setSwipeRefresh(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Runs on every pull-down gesture.
            longTimeOperation();
        }
    });
}

    private void longTimeOperation(){
        // Sets the spinner explicitly, then reloads only the profile; the banner is not refetched.
        // The profile reply or error clears the spinner.
        swipeRefreshLayout.setRefreshing(true);
        indexRequest();
    }

    private void initViews(View rootView) {
        // Filled nowhere in the code shown; the banner data comes straight from the request reply.
        imageUris = new ArrayList<>();

        loopViewPager = (LoopViewPager)rootView.findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive, so their images are not reloaded
        // on every swipe.
        loopViewPager.setOffscreenPageLimit(2);
        loopViewPager.setBoundaryCaching(true);
        loopViewPager.setOnPageChangeListener(this);

        // Configures the process-wide ImageLoader singleton; it must be initialised before the
        // banner adapter calls displayImage.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.discCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO makes the most recently requested images load first, which favours the page
        // currently on screen.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.threadPoolSize(3);
        config.writeDebugLogs(); // Remove for release app
        // Both memory-cache settings use 4 MiB (4 × 1024 × 1024 = 4,194,304 bytes).
        config.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024));
        config.memoryCacheSize(4 * 1024 * 1024);
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions 0 to 3 match the four entries of ids and labels, in the same order.
            switch (position){
                case 0:
                    // Web entries open MyHtmlBox with two extras: the page URL carrying uuid, and
                    // the title taken from labels at the same index.
                    Intent intent = new Intent(context, MyHtmlBox.class);
                    intent.putExtra("url",h5index_url+"/oneself/contract/index.html?uuid="+uuid);
                    intent.putExtra("name",labels[0]);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent_1 = new Intent(context, MyHtmlBox.class);
                    intent_1.putExtra("url",h5index_url+"/oneself/lawyerAppoint/lawyerList.html?uuid="+uuid);
                    intent_1.putExtra("name",labels[1]);
                    startActivity(intent_1);
                    break;
                case 2:
                    Intent intent_2 = new Intent(context, MyHtmlBox.class);
                    intent_2.putExtra("url",h5index_url+"/oneself/caseEntrust/lawyerList.html?uuid="+uuid);
                    intent_2.putExtra("name",labels[2]);
                    startActivity(intent_2);
                    break;
                case 3:
                    // The finance entry opens a native screen and passes no extras.
                    Intent intent_box = new Intent(context, Finance.class);
                    startActivity(intent_box);
                    break;
                case 4:
                    Intent intent_3 = new Intent(context, MyHtmlBox.class);
                    intent_3.putExtra("url",h5index_url+"/oneself/contract/index.html?uuid="+uuid);
                    intent_3.putExtra("name",labels[4]);
                    startActivity(intent_3);
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids with no case, such as workgl, fall through and do nothing.
        switch (view.getId()){
            case R.id.userindex:
                Intent intent = new Intent(context, MyHtmlBox.class);
                // lawyerId comes from the most recent profile reply and is sent together with
                // uuid.
                intent.putExtra("url",h5index_url+"/lawyer/show.html?id="+lawyerId+"&uuid="+uuid);
                intent.putExtra("name","个人主页");
                startActivity(intent);
                break;
            case R.id.off:
                // The buttons change at once and then the server is told; the screen is not rolled
                // back if the request fails.
                switchBt("0");
                switchBtRequest("0");
                break;
            case R.id.on:
                switchBt("1");
                switchBtRequest("1");
                break;
            case R.id.susong:
                Intent intent_s = new Intent(context, LawyerPreserve.class);
                startActivity(intent_s);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pager's automatic image timer once the fragment is destroyed.
        loopViewPager.stopImageTimerTask();
    }

    /**
     * Page 0 is always a fixed local banner and pages 1 to n map to list entries at position − 1,
     * so a list of 3 gives 4 pages, and page 2 shows entry 1.
     */
    private class MyAdapter extends PagerAdapter {
        private DisplayImageOptions mOptions;
        /**
         * Holds the page views that currently exist: added in instantiateItem, removed in
         * destroyItem.
         */
        private ArrayList<View> mAdView = new ArrayList<View>();
        private Context mContext;
        private List<MyList> lbtList;
        public MyAdapter(Context context,List<MyList> list) {
            mContext = context;
            lbtList = list;
        }

        @Override
        public int getCount() {
            // The extra page accounts for the fixed banner at position 0.
            return lbtList.size()+1;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_yout, null);
            ImageView imageView = (ImageView) view
                    .findViewById(com.melritra.name.springindicator.R.id.image);
            String url;
            if(position==0){
                url= "drawable://" + R.drawable.banner_preserve;
                ImageLoader.getInstance().displayImage(url,
                        imageView, mOptions);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the fixed banner opens the same screen as the susong entry.
                        Intent intent = new Intent(context, LawyerPreserve.class);
                        startActivity(intent);
                    }
                });

            }else{
                // Values are copied into finals so the click listener below can use them after
                // this method returns.
                final String imageUrl = lbtList.get(position-1).imageUrl;
                final String url2 = lbtList.get(position-1).url;
                final String title = lbtList.get(position-1).title;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyHtmlBox.class);
                        // uuid is appended after the banner's own URL as a query parameter.
                        intent.putExtra("url", url2+"?uuid="+uuid);
                        intent.putExtra("name", title);
                        startActivity(intent);
                    }
                });
                ImageLoader.getInstance().displayImage(imageUrl,
                        imageView, mOptions);
            }
            // The page is recorded and attached to the pager before it is returned as its key.
            mAdView.add(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page and drops it from mAdView, undoing both steps of instantiateItem.
            container.removeView((View) object);
            mAdView.remove(object);
        }

    }
}
