/*
 * Shows a horizontally paging, optionally auto-advancing banner of images inside a FrameLayout,
 * with a row of dot indicators beneath it. A setData overload stores the image list, builds one
 * ImageView per entry (loaded asynchronously over a transparent placeholder) and optionally one
 * dot each, then hands the views to a new PageAdapter. The overloads taking a time start a
 * background thread that sleeps that many seconds and posts to a Handler, which calls rightScroll
 * on the handler's thread. PageChangeListener keeps curPosition and the dot colours in step with
 * the pager, and clearMemory stops the thread and drops the held references.
 */
package com.drasarel.hmy.pagemove;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.ImgInfo;
import com.drasarel.hmy.tool.DrawableBackgroundDownloader;
import com.drasarel.hmy.tool.MyAnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向自动滚动的图片viewPager，底部带有指示小点
 */
@SuppressLint("HandlerLeak")
public class MainMyPosterViewt extends FrameLayout  implements Runnable, View.OnClickListener, ChildViewPager.OnSingleTouchListener
{
    /**
     * Per-position click callback; it must be set before setData builds the views for each image
     * to report its own index.
     */
    private MyPosterOnClick clickListener = null;
    private ChildViewPagerMain viewPage = null;               // 横向的viewPager
    private PageAdapter adapter = null;                    //viewpage的适配器
    private List<View> views = null;                        //在view中显示的各个图片视图
    private List<ImageView> imgs = null;                      //在小点显示中的各个小点
    private PageChangeListener listener = null;             //viewpage的改变事件
    private LinearLayout layoutShowPoint = null;           //放置小点的layout
    private List<ImgInfo> imgDrawable = null;  // 图片的路径列表

    /**
     * Read by setData while building views and by onPageSelected; when false no dots are created
     * or recoloured.
     */
    private boolean isPointOut = true;
    /**
     * Auto-scroll interval in seconds; run multiplies it by 1000, so the default 1 gives a
     * one-second step.
     */
    private int sleepTime = 1;                              //刷新的时间间隔
    /**
     * Set by onPageSelected and stepped by the scroll methods; also used as the reported click
     * position.
     */
    private int curPosition = 0;                            //当前显示的图片的位置
    /**
     * Written only by PageAdapter.getCount, which stores the current view count here.
     */
    private int maxPage = 0;                                //共有多少张图片

    private Thread thread = null;                           //用来进行自动滚动的线程
    /**
     * Cleared by clearMemory so the run loop exits.
     */
    private boolean isRun = true;                           //当前线程是否可以运行

    private Context context;

    private MyAnimateFirstDisplayListener animateFirstDisplayListener;

    public MainMyPosterViewt(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // Inflating with attachToRoot true places the layout under this FrameLayout, so the
        // findViewById calls below can find the pager and the dot container.
        LayoutInflater.from(context).inflate(
                R.layout.view_tabmain_posterview_main, this,
                true);

        // 设置滑动监听事件
        listener = new PageChangeListener();
        viewPage = (ChildViewPagerMain) findViewById(R.id.posterview);
        views = new ArrayList<View>();
        layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);

        viewPage.setOnPageChangeListener(listener);
    }


    public void setData(List<ImgInfo> _imgDrawable)
    {
        // A null list leaves the previous views, dots and adapter untouched.
        if (_imgDrawable != null)
        // 加载并设置数据
        {
            imgDrawable = _imgDrawable;

            // Fresh lists and an emptied dot layout make repeated calls replace the old content
            // instead of appending to it.
            imgs = new ArrayList<ImageView>(); // 用于显示几个点
            views = new ArrayList<View>();
            layoutShowPoint.removeAllViews();

            // One params object is shared by every dot, giving each 5 px of side margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            DrawableBackgroundDownloader dgl = DrawableBackgroundDownloader.getInstance();
            Drawable drawable = getResources().getDrawable(R.drawable.transparent); // 默认的空图片

            for (int i = 0; i < imgDrawable.size(); i++)
            {
                if(isPointOut)
                {
                    // 设置显示点数
                    ImageView img = new ImageView(context);
                    // The first dot starts highlighted, matching page 0 shown by the new adapter.
                    img.setBackgroundResource(i == 0 ? R.drawable.hot_yellow: R.drawable.hot_white);
                    img.setLayoutParams(params);
                    imgs.add(img);
                    layoutShowPoint.addView(img);
                }

                // 创建并加载每一张图片
                ImgInfo imgInfo = imgDrawable.get(i);
                ImageView imgView = new ImageView(context);
                // This default handler reports curPosition; it is replaced below when a listener
                // already exists, so each image then reports its own index captured in position.
                imgView.setOnClickListener(this);
                final int position = i;
                if(clickListener != null)
                {
                    imgView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            clickListener.onMyclick(position);
                        }
                    });
                }
                // Loading is asynchronous; the transparent drawable shows until the image arrives.
                dgl.loadDrawable(imgInfo.img_save_name, imgView, drawable, "banner");
                views.add(imgView);
            }

            adapter = new PageAdapter(views);
            // A new adapter on each call makes the pager rebuild its pages from the new list.
            viewPage.setAdapter(adapter);
        }
    }

    public void setData(List<ImgInfo> _imgDrawable, boolean isPointOut)
    {
        // Must be set before delegating so that setData knows whether to build dots.
        this.isPointOut = isPointOut;
        setData(_imgDrawable);

        if(!isPointOut)
        {
            if(layoutShowPoint != null)
            {
                // Hides the whole dot row, not only its contents.
                layoutShowPoint.setVisibility(View.GONE);
            }
        }
    }

    public void setData(List<ImgInfo> _imgDrawable, MyPosterOnClick _Listener, boolean isPointOut)
    {
        // The listener is stored first so that setData attaches per-position click handlers.
        setMyOnClickListener(_Listener);
        this.isPointOut = isPointOut;
        setData(_imgDrawable);

        if(!isPointOut)
        {
            if(layoutShowPoint != null)
            {
                layoutShowPoint.setVisibility(View.GONE);
            }
        }
    }

    public void setData(List<ImgInfo> _imgDrawable, MyPosterOnClick _Listener, boolean isPointOut, int time)
    {
        Log.e("000", "setData");
        setData(_imgDrawable, _Listener,isPointOut);

        //开启自动滚动
        sleepTime = time;
        // Each call starts another thread; storing it in thread makes an earlier one fail the
        // thisThread == thread check and stop after its current sleep.
        thread = new Thread(this);
        thread.start();
    }

    public void setData(List<ImgInfo> _imgDrawable, MyPosterOnClick _Listener, boolean isPointOut, int time, int Width, Activity activity)
    {
        // 设置加载图片，适应容器。
        if(isPointOut)
        {
            int height = (int) activity.getResources().getDimension(R.dimen.myPosterHeight);
            animateFirstDisplayListener =  new MyAnimateFirstDisplayListener(activity, Width, height, null);
        }
        else
        {
            animateFirstDisplayListener =  new MyAnimateFirstDisplayListener(activity, Width, null);
        }
        Log.e("000", "setData");
        setData(_imgDrawable, _Listener,isPointOut);

        //开启自动滚动
        sleepTime = time;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * 设置每个图片的单一点击事件
     * @param _Listener
     */
    public void setMyOnClickListener(MyPosterOnClick _Listener)
    {
        clickListener = _Listener;
    }

    /**
     * 向左滚动
     */
    public void leftScroll()
    {
        if (viewPage != null)
        {
            // Example with 3 views: curPosition 0 becomes -1, so page 2 is selected and
            // onPageSelected then sets curPosition to 2.
            curPosition--;
            // 滚动到头部时，跳到尾部
            viewPage.setCurrentItem(curPosition < 0 ? views.size() - 1 : curPosition);
        }
    }
    /**
     * 向右滚动
     */
    public void rightScroll()
    {
        if (viewPage != null)
        {
            // Example with 3 views: curPosition 2 becomes 3, so page 0 is selected and
            // onPageSelected resets curPosition to 0.
            curPosition++;
            // 滚动到尾部时，跳回第一张
            viewPage.setCurrentItem(curPosition >= views.size() ? 0 : curPosition);
        }
    }

    /**
     * 设置当前滚动到第几张图片
     * @param position  ，从0开始
     */
    public void setCurrentPage(int position)
    {
        if (imgDrawable != null)
        {
            // Does nothing before data is loaded; the index is passed to the pager unchanged.
            viewPage.setCurrentItem(position);
        }
    }

    /**
     * 获取当前的第几张位置,从0开始
     */
    public int getCurrentPage()
    {
        return viewPage.getCurrentItem();
    }

    /**
     * 自动滚动图
     */
    @Override
    public void run()
    {
        Log.e("000", "run");
        // The loop ends when isRun is cleared, when this thread is interrupted, or when a newer
        // thread replaces this one in the thread field.
        Thread thisThread = Thread.currentThread();
        while (isRun && !Thread.interrupted() && thisThread == thread)
        {
            try
            {
                Thread.sleep(sleepTime*1000);
            }
            catch (InterruptedException e1)
            {
                // When thread still refers to this thread, this restores the interrupt flag that
                // sleep cleared, so the loop check ends the loop; one more scroll message is still
                // sent first.
                if (thread != null)
                {
                    thread.interrupt();
                }
            }
            // clearMemory sets handler to null, so a worker that wakes after cleanup sends
            // nothing.
            if (handler != null)
            {
                handler.sendMessage(Message.obtain(handler));
            }
        }
    }

    /**
     * Created during construction, so it is bound to the constructing thread's looper and
     * rightScroll runs there, not on the sleeping worker.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            rightScroll();
        }
    };

    /**
     * 清除内存
     */
    public void clearMemory()
    {
        if (thread != null)
        {
            // Clearing isRun and interrupting wakes the sleeping worker; with thread set to null
            // the identity check also fails, so the loop ends.
            isRun = false;
            thread.interrupt();
            thread = null;
        }
        clickListener = null;
        context = null;
        // After this, leftScroll and rightScroll do nothing because of their viewPage checks.
        viewPage = null;
        adapter = null;
        if (views != null)
        {
            views.clear();
            views = null;
        }
        if (imgs != null)
        {
            imgs.clear();
            imgs = null;
        }
        listener = null;
        imgDrawable = null;
        handler = null;
    }


    @Override
    public void onSingleTouch()
    {
        if(clickListener != null)
        {
            // Reports the page last recorded in curPosition, reduced modulo the view count.
            clickListener.onMyclick(curPosition % views.size());
        }
    }



    @Override
    public void onClick(View view)
    {
        if(clickListener != null)
        {
            // Serves as each image's click handler when setData ran without a listener.
            clickListener.onMyclick(curPosition % views.size());
        }
    }

    /**
     * 自动滚动，viewpage适配器类
     *
     */
    class PageAdapter extends PagerAdapter
    {
        List<View> views;

        public PageAdapter(List<View> views)
        {
            this.views = views;
        }

        @Override
        public int getCount()
        {
            // getCount also refreshes maxPage as a side effect.
            maxPage = (views == null ? 0 : views.size());
            return maxPage;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj)
        {
            // Pages are the ImageViews themselves, so a page matches only when it is the same
            // object.
            return view == obj;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            try
            {
                // The modulo and the empty catch keep an out-of-range index or a view that already
                // has a parent from throwing out of the pager.
                container.addView(views.get(position % views.size()), 0);
            } catch (Exception e)
            {

            }
            // Returns null when the list is empty.
            return views.size() >0 ? views.get(position%views.size()):null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,Object object)
        {
            // Out-of-range positions are ignored rather than indexed.
            if(position<views.size())
            {
                container.removeView(views.get(position));
            }
        }
    }

    /**
     * 监听viewpage滚动的改变
     *
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        public void onPageScrollStateChanged(int state)
        {
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels)
        {
        }

        public void onPageSelected(int position)
        {
            // Recorded before the isPointOut check so scrolling and click reporting stay correct
            // when the dots are hidden.
            curPosition = position;
            if(!isPointOut)
            {
                return;
            }
            if(imgs == null)
            {
                return;
            }
            // 更改点图
            for (int i = 0; i < imgs.size(); i++)
            {
                // Only the dot at position modulo the dot count turns yellow; for example,
                // position 4 with 3 dots highlights dot 1.
                imgs.get(i).setBackgroundResource(position % imgs.size() != i ? R.drawable.hot_white : R.drawable.hot_yellow);
            }
        }
    }
}
