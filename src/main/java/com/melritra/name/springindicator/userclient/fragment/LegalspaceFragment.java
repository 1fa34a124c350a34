/*
 * Runs the user home workspace: a banner carousel, a five-item grid of shortcuts, a keyword
 * search, a litigation-preservation button and pull-to-refresh. initView binds the views, sets up
 * the refresh spinner and configures the pager and the global ImageLoader; initData then reads the
 * uuid, requests the banners and sets the grid adapter. Grid items, search and banners open
 * MyHtmlBox with an H5 page URL and a title; the uuid is appended to each page URL. Banner links
 * get the uuid only when isSiteUrl says they are on the h5index_url host. MyAdapter puts a fixed
 * local banner first and shifts the server banners by one page.
 */
package com.melritra.name.springindicator.userclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.melritra.name.springindicator.Activity.LitigationPreserve;
import com.melritra.name.springindicator.adapter.GridViewAdapter;
import com.melritra.name.springindicator.base.BaseFragment;
import com.melritra.name.springindicator.bean.GeneralBean;
import com.melritra.name.springindicator.bean.MyList;
import com.melritra.name.springindicator.looppager.LoopViewPager;
import com.melritra.name.springindicator.simple.R;
import com.melritra.name.springindicator.utils.VolleyUtil;
import com.melritra.name.springindicator.webview.MyHtmlBox;

import java.util.ArrayList;
import java.util.List;

public class LegalspaceFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageView imageView;
    private GridView grid;
    private ImageView susong;
    private EditText keywords;
    private TextView search;
    private ArrayList<String> imageUris;
    private LoopViewPager loopViewPager;
    /**
     * ids and labels are parallel arrays. Grid item i shows ids[i] with labels[i], and
     * onItemClick positions 0–4 follow this same order.
     */
    private int[] ids = new int[] { R.drawable.usericon_a1, R.drawable.usericon_a2, R.drawable.usericon_a3,
            R.drawable.usericon_a4, R.drawable.usericon_a5 };
    private int bgRes;
    /**
     * Holds the last parsed banner response.
     */
    private GeneralBean generalBean;

    private String[] labels = new String[] { "法律服务", "约谈律师", "麒麟会", "案件委托", "合同文书" };

    /**
     * Read in initData and appended to every page URL opened from this fragment.
     */
    private String uuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        uuid = sp.getString("uuid", "");
        // The banner request is asynchronous, so the grid adapter is set before the banners
        // arrive.
        lbtRequest();
        GridViewAdapter gridViewAdapter = new GridViewAdapter(context, ids, labels);
        grid.setAdapter(gridViewAdapter);

    }

    private void lbtRequest() {
        // The base URL comes from the index_url string resource, with type=user selecting the
        // banner set.
        VolleyUtil.getInstance().simple_get(
                getActivity().getResources().getString(R.string.index_url) + "/api-index/banner?type=user",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        generalBean = JSON.parseObject(json, GeneralBean.class);
                        if (generalBean != null) {
                            if (generalBean.status.equals("200")) {
                                // An empty list sets no adapter, so the pager shows nothing, not
                                // even the fixed first banner.
                                if (generalBean.body.list.size() > 0) {
                                    loopViewPager.setAdapter(new MyAdapter(context.getApplicationContext(), generalBean.body.list));
                                }
                            } else {
                                alertToast("连接失败,请确认网络连接是否通畅");
                            }
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        alertToast("连接失败,请确认网络连接是否通畅");
                        alertToast(error.toString());
                    }
                });
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_workspace, null);
        grid = (GridView) view.findViewById(R.id.grid);
        susong = (ImageView) view.findViewById(R.id.susong);
        keywords = (EditText) view.findViewById(R.id.keywords);
        search = (TextView) view.findViewById(R.id.search);
       
        // The field is declared further down; it has to be bound here before setSwipeRefresh
        // attaches the listener.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        setSwipeRefresh();

        grid.setOnItemClickListener(this);
        susong.setOnClickListener(this);
        search.setOnClickListener(this);

        initViews(view);
        return view;
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    private void setSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
              longTimeOperation();
            }
        });
    }

    /**
     * Shows the spinner for 3000 ms and then hides it; no data is requested again.
     */
    private void longTimeOperation() {
        swipeRefreshLayout.setRefreshing(true);
        // The Handler uses the current thread's looper, which here is the UI thread that runs
        // onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    private void initViews(View view) {
        imageUris = new ArrayList<String>();

        loopViewPager = (LoopViewPager) view.findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive.
        loopViewPager.setOffscreenPageLimit(2);
        // Boundary caching is handed to the LoopViewPager to manage its wrap-around pages.
        loopViewPager.setBoundaryCaching(true);
        loopViewPager.setOnPageChangeListener(this);
        // ImageLoader setup: 50 MB disc cache with MD5 file names, a 4 MB frequency-limited memory
        // cache with one size per image, three threads below normal priority, and LIFO order so
        // the most recently requested image loads first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.discCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.threadPoolSize(3);
        config.writeDebugLogs();
        config.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)).memoryCacheSize(4 * 1024 * 1024);
        // Initialises the process-wide ImageLoader singleton that MyAdapter later uses to draw
        // banners.
        ImageLoader.getInstance().init(config.build());

    }

    /**
     * 首页GridView的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Positions follow the labels order. Each page gets the stored uuid appended as a query
        // parameter.
        switch (position) {
        case 0:
            intent = new Intent(context, MyHtmlBox.class);
            intent.putExtra("url", h5index_url + "/product/index.html?uuid=" + uuid);// 网页服务地址
            intent.putExtra("name", labels[0]);
            startActivity(intent);
            break;
        case 1:// lawyerList
            intent = new Intent(context, MyHtmlBox.class);
            intent.putExtra("url", h5index_url + "/lawyer/index.html?uuid=" + uuid); // 网页服务地址/lawyer/index.html
            intent.putExtra("name", labels[1]);
            startActivity(intent);
            break;
        case 2:// 麒麟会
            intent = new Intent(context, MyHtmlBox.class);
            intent.putExtra("url", h5index_url + "/circle/index.html?uuid=" + uuid); // 网页服务地址
            intent.putExtra("name", labels[2]);
            startActivity(intent);
            break;
        case 3:// 案件委托
            intent = new Intent(context, MyHtmlBox.class);
            intent.putExtra("url", h5index_url + "/caseEntrust/create.html?uuid=" + uuid); // 网页服务地址
            intent.putExtra("name", labels[3]);
            startActivity(intent);
            break;
        case 4:// 合同文书
            intent = new Intent(context, MyHtmlBox.class);
            intent.putExtra("url", h5index_url + "/oneself/contract/index.html?uuid=" + uuid); // 网页服务地址
            intent.putExtra("name", labels[4]);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    // 对应workspace中的控件的点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.susong:// 诉讼保全
            Intent intent = new Intent(context, LitigationPreserve.class);
            startActivity(intent);
            break;
        case R.id.search:
            // A keyword made only of spaces counts as empty and only shows a toast.
            if (TextUtils.isEmpty(keywords.getText().toString().trim())) {
                alertToast("搜索内容不能为空");
            } else {
                Intent intent4 = new Intent(context, MyHtmlBox.class);
                // The keyword is escaped with Uri.encode, so "a b" is sent as "a%20b"; the uuid is
                // appended as it is stored.
                intent4.putExtra("url",
                        h5index_url + "/channel/search.html?keyword=" + Uri.encode(keywords.getText().toString().trim()) + "&uuid="
                                + uuid); // 网页服务地址
                // The trimmed keyword is passed as the page name.
                intent4.putExtra("name", keywords.getText().toString().trim());
                startActivity(intent4);
            }

            break;
        default:
            break;
        }

    }

    /**
     * Compares the link's host with the host of h5index_url, ignoring case and port. A null link,
     * a null h5index_url or a link with no host, such as a relative path, gives false.
     */
    private boolean isSiteUrl(String link) {
        if (link == null || h5index_url == null) {
            return false;
        }
        String host = Uri.parse(link).getHost();
        String siteHost = Uri.parse(h5index_url).getHost();
        return host != null && host.equalsIgnoreCase(siteHost);
    }

    /**
     * The pager listener callbacks are all empty; the fragment is registered only to satisfy the
     * interface.
     */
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
        // Calls the pager's stopImageTimerTask as the fragment is destroyed.
        loopViewPager.stopImageTimerTask();

    }

    /**
     * pageView的适配器
     */
    private class MyAdapter extends PagerAdapter {

        /**
         * Holds the pages that are currently instantiated; instantiateItem adds to it and
         * destroyItem removes from it.
         */
        private ArrayList<View> mAdView = new ArrayList<View>();
        private Context mContext;
        private List<MyList> lbtList;
        private DisplayImageOptions mOptions;

        public MyAdapter(Context context, List<MyList> list) {
            mContext = context;
            lbtList = list;
        }

        @Override
        public int getCount() {
            // One more than the server list for the fixed first page; e.g. 3 server banners give 4
            // pages, and page 2 shows list item 1.
            return lbtList.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's key object is its root view itself, as returned by instantiateItem.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_yout, null);
            ImageView imageView = (ImageView) view.findViewById(com.melritra.name.springindicator.R.id.image);
            if (position == 0) {
                String firstdraw = "drawable://" + R.drawable.banner_preserve;
                ImageLoader.getInstance().displayImage(firstdraw, imageView, mOptions);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LitigationPreserve.class); // 诉讼保全
                        startActivity(intent);
                    }
                });
            } else {
                // Pages after the first map to list index position - 1 because of the fixed first
                // page.
                String imageUrl = lbtList.get(position - 1).imageUrl;
                final String url = lbtList.get(position - 1).url;
                final String title = lbtList.get(position - 1).title;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example with uuid U on the site host: a link ending "/p?id=7" opens as
                        // "/p?id=7&uuid=U", and one ending "/p" opens as "/p?uuid=U".
                        Intent intent = new Intent(context, MyHtmlBox.class);
                        // The uuid is appended only for links on the h5index_url host, after the
                        // link's own query if it has one. Links to other hosts pass through
                        // unchanged.
                        intent.putExtra("url", isSiteUrl(url) ? url + (url.contains("?") ? "&" : "?") + "uuid=" + uuid : url); // 网页服务地址
                        intent.putExtra("name", title);
                        startActivity(intent);
                    }
                });

                ImageLoader.getInstance().displayImage(imageUrl, imageView, mOptions);

            }
            // The view is recorded and then attached to the container before being returned as the
            // page key.
            mAdView.add(view);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the view, so it can be removed from the container and from mAdView
            // directly.
            container.removeView((View) object);
            mAdView.remove(object);
        }
    }

}
