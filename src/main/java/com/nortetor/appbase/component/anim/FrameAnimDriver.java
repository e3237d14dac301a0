/*
 * Plays a frame animation described by an XML resource of item elements. It keeps each frame's
 * encoded image bytes in memory and decodes bitmaps only around the frame being shown. A loader
 * thread parses the XML and reads the bytes, then starts a playback thread. The playback thread
 * decodes frames, posts each index to mHandler, and sleeps for the frame's duration minus decode
 * time. mHandler runs on the thread that created the driver; it puts the bitmap on the view,
 * recycles the previous frame, and relays load, start, repeat and complete events to the
 * FrameAnimListener. The threads share curIndex, the frame list, and the mStop and mPause flags;
 * setRepeatStart and setRepeatEnd need the frame list to exist.
 */
package com.nortetor.appbase.component.anim;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * FrameAnimDriver
 * 逐帧加载、播放帧动画
 */
public class FrameAnimDriver {
    private String TAG = "FrameAnimDriver";
    /**
     * Frames in XML order. The list is created by the loader thread and set to null by clean, so
     * every accessor checks it for null first.
     */
    private ArrayList<MyFrame> myFrameList;
    /**
     * mStop ends the playback thread loop; clean sets it to true so a running playback thread ends.
     */
    private Boolean mStop = false;//关键标志位
    private Boolean mPause = false;//关键标志位
    /**
     * When true, reaching repeatEnd jumps back to repeatStart instead of advancing, and recycled
     * frames keep their bytes so they can be decoded again.
     */
    private Boolean repeat = false;//关键标志位
    /**
     * Number of extra passes through the repeat range after the first one; -1 repeats forever, and
     * 0 stops at repeatEnd when repeating.
     */
    private int repeatCount = 0;
    /**
     * Passes counted by getNextFrame each time playback reaches repeatEnd while repeating.
     */
    private int curRepeatCount = 0;
    /**
     * Inclusive repeat range. An end of -1 means unset and is replaced by the last frame index
     * once frames load.
     */
    private int repeatStart = 0;
    private int repeatEnd = -1;
    /**
     * Index of the frame being shown; getNextFrame advances it on the playback thread, and the
     * loader callback and setters also read or write it.
     */
    private int curIndex = 0;

    /**
     * Chooses between setting an ImageView bitmap and setting the view background when
     * MSG_UPDATE_VIEW is handled.
     */
    private int imageType = ImageType.Src;

    private View animView;
    /**
     * Message codes for mHandler. MSG_UPDATE_VIEW carries a frame index in arg1, and each of the
     * others maps onto one FrameAnimListener callback.
     */
    private final static int MSG_UPDATE_VIEW = 18;
    private final static int MSG_CALL_BACK_LOADED = 19;
    private final static int MSG_CALL_BACK_LOADFAIL = 20;
    private final static int MSG_CALL_BACK_START = 21;
    private final static int MSG_CALL_BACK_COMPLETE = 22;
    private final static int MSG_CALL_BACK_REPEAT = 23;

    /**
     * Src sets the bitmap on an ImageView, and Background sets the drawable as the view
     * background; Src on a view that is not an ImageView shows nothing.
     */
    public interface ImageType {
        int Src = 0;
        int Background = 1;
    }

    /**
     * Stores the view, image type and listener, then loads the frames asynchronously and starts
     * playback on its own once frames exist. With pRepeat true, repeatCount becomes -1, so the
     * whole range loops until stop or clean. animView must be non-null because its context is used
     * for loading.
     */
    public void loadAnimFromXML(int resourceId, View animView, boolean pRepeat, int imageType, FrameAnimListener frameAnimListener) {
        repeat = pRepeat;
        if (repeat) {
            repeatCount = -1;
        }

        this.animView = animView;
        this.imageType = imageType;

        this.frameAnimListener = frameAnimListener;

        loadRaw(resourceId, animView.getContext(), new OnDrawableLoadedListener() {
            @Override
            public void onDrawableLoaded(List<MyFrame> myFrames) {
                // Runs on the loader thread. A null or empty list, for example from a resource
                // with no item tags, reports onLoadFail; a read error after some items still plays
                // the frames collected so far.
                if (myFrames != null && myFrames.size() > 0) {
                    // Keeps a repeatEnd set earlier; otherwise repeats through the last frame, so
                    // 12 frames give 11.
                    if (repeatEnd == -1) {
                        repeatEnd = myFrames.size() - 1;
                    }
                    mHandler.sendEmptyMessage(MSG_CALL_BACK_LOADED);
                    MyFrame thisFrame = getCurFrame(curIndex);
                    // Decodes the starting frame before START is posted and the playback thread
                    // begins, so the first update has a bitmap ready.
                    if (thisFrame != null && thisFrame.drawable == null) {
                        thisFrame.drawable = new BitmapDrawable(
                                animView.getContext().getResources(),
                                BitmapFactory.decodeByteArray(thisFrame.bytes, 0, thisFrame.bytes.length));
                        thisFrame.isReady = true;
                    }
                    mHandler.sendEmptyMessage(MSG_CALL_BACK_START);
                    startAnim();
                } else {
                    mHandler.sendEmptyMessage(MSG_CALL_BACK_LOADFAIL);
                }
            }
        });
    }

    /**
     * Only delegates to loadFromXml.
     */
    private void loadRaw(final int resourceId, final Context context, final OnDrawableLoadedListener onDrawableLoadedListener) {
        loadFromXml(resourceId, context, onDrawableLoadedListener);
    }

    /**
     * 加载xml帧动画
     *
     * @param resourceId
     * @param context
     * @param onDrawableLoadedListener
     */
    private void loadFromXml(final int resourceId, final Context context, final OnDrawableLoadedListener onDrawableLoadedListener) {
        // Parsing and raw reads happen on a new thread, and the listener is then called on that
        // same thread, not on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is replaced before parsing, so other threads can see it while it is
                // still being filled.
                myFrameList = new ArrayList<>();
                XmlResourceParser parser = context.getResources().getXml(resourceId);
                try {
                    for (int eventType = (parser).getEventType();
                         eventType != XmlPullParser.END_DOCUMENT; eventType = (parser).next()) {
                        if (eventType == XmlPullParser.START_TAG) {
                            // Only item tags become frames; any other element is ignored.
                            if (parser.getName().equals("item")) {
                                byte[] bytes = null;
                                // Frames without a duration attribute last 1000 ms, and an item
                                // without a drawable attribute keeps null bytes.
                                int duration = 1000;
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    if (parser.getAttributeName(i).equals("drawable")) {
                                        // A resource reference in compiled XML reads as '@'
                                        // followed by the decimal id, so the first character is
                                        // dropped before parsing.
                                        int resId = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                                        // Keeps the encoded bytes of the raw resource rather than
                                        // a bitmap; decoding happens later, per frame.
                                        bytes = IOUtils.toByteArray(context.getResources().openRawResource(resId));
                                    } else if (parser.getAttributeName(i).equals("duration")) {
                                        duration = parser.getAttributeIntValue(i, 1000);
                                    }
                                }
                                MyFrame myFrame = new MyFrame();
                                myFrame.bytes = bytes;
                                myFrame.duration = duration;
                                myFrameList.add(myFrame);
                            }
                        }
                    }
                } catch (IOException e) {
                    // On a read or parse error, whatever frames were collected are still passed to
                    // the listener below.
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                onDrawableLoadedListener.onDrawableLoaded(myFrameList);

            }
        }).start();

    }

    /**
     * Playback loop on its own thread: show the current frame, advance, pre-decode the next, then
     * sleep out the rest of the current frame's duration. It ends when getNextFrame returns null,
     * when stop sets mStop, or when clean clears mHandler.
     */
    private void startAnim() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                while (!mStop) {
                    // Paused playback polls every 200 ms instead of blocking, so start resumes
                    // within about that time.
                    if (mPause) {
                        SystemClock.sleep(200);
                        continue;
                    }
                    // Start time for the work cost that is subtracted from the frame duration
                    // below.
                    long cha = System.currentTimeMillis();
                    MyFrame thisFrame = getCurFrame(curIndex);
                    // An out-of-range index goes straight to the next loop turn without sleeping.
                    if (thisFrame == null) {
                        continue;
                    }
                    // Decodes here when the frame was not pre-decoded, for example after
                    // setCurIndex or after its bitmap was recycled.
                    if (thisFrame.drawable == null) {
                        thisFrame.drawable = new BitmapDrawable(
                                animView.getContext().getResources(),
                                BitmapFactory.decodeByteArray(thisFrame.bytes, 0, thisFrame.bytes.length));
                        thisFrame.isReady = true;
                    }
                    Message msg = Message.obtain();
                    msg.what = MSG_UPDATE_VIEW;
                    msg.arg1 = curIndex;//把当前帧递出去

                    // Read once into a local, because clean sets mHandler to null from another
                    // thread. A null handler ends playback without a completion message.
                    Handler handler = mHandler;
                    if (handler == null) {
                        break;
                    }
                    handler.sendMessage(msg);

                    String logMsg = "当前帧----" + curIndex;

                    // getNextFrame also moves curIndex forward or back to repeatStart, so from
                    // here curIndex names the next frame; the message above kept the old index in
                    // arg1.
                    MyFrame nextFrame = getNextFrame(curIndex);
                    if (nextFrame == null) {
                        // On the last frame, set mStop but still wait its full duration, so it
                        // stays visible as long as the others before completion is posted.
                        mStop = true;
                        SystemClock.sleep(thisFrame.duration);
                        break;
                    }

                    // Pre-decodes the next frame now, so its decode time falls inside the current
                    // frame's display time.
                    if (nextFrame.drawable == null) {
                        nextFrame.drawable = new BitmapDrawable(
                                animView.getContext().getResources(),
                                BitmapFactory.decodeByteArray(nextFrame.bytes, 0, nextFrame.bytes.length));
                        nextFrame.isReady = true;
                    }

                    //根据加载耗时，动态延时
                    cha = (System.currentTimeMillis() - cha);
                    logMsg += "---预加载" + curIndex + "帧耗时--" + cha;
                    // The remaining wait is the frame duration minus work time: duration 100 ms
                    // and 30 ms of decoding give a 70 ms sleep. If the work took longer than the
                    // duration, there is no sleep.
                    cha = thisFrame.duration - cha;
                    logMsg += "---需要延时" + cha;
                    if (cha > 0) {
                        SystemClock.sleep(cha);
                    }

                }
                Handler handler = mHandler;
                // Posted both at the natural end and after stop(), but not after clean, which
                // nulls mHandler.
                if (mStop && handler != null) {
                    handler.sendEmptyMessage(MSG_CALL_BACK_COMPLETE);
                }
            }
        }).start();
    }

    /**
     * Frame shown before the given index, used for recycling after a switch. Index 0 wraps to
     * repeatEnd, or to the last frame when unset, only when repeating; otherwise it has no
     * predecessor.
     */
    private MyFrame getPreFrame(int curIndex) {
        if (myFrameList != null && !myFrameList.isEmpty()) {
            if (curIndex == 0) {
                if (repeat) {
                    if (repeatEnd != -1) {
                        return myFrameList.get(repeatEnd);
                    } else {
                        return myFrameList.get(myFrameList.size() - 1);
                    }
                } else {
                    return null;
                }
            } else {
                return myFrameList.get(curIndex - 1);
            }
        } else {
            return null;
        }
    }

    /**
     * Bounds-checked lookup that gives null when there are no frames or the index is outside
     * 0..size-1.
     */
    private MyFrame getCurFrame(int curIndex) {
        if (myFrameList != null && !myFrameList.isEmpty()) {
            if (curIndex < myFrameList.size() && curIndex >= 0) {
                return myFrameList.get(curIndex);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Returns the frame to show after curIndex and also stores its index in this.curIndex; null
     * means playback is over. Example with 5 frames, repeat on, repeatStart 1, repeatEnd 3 and
     * repeatCount 2: indices run 0,1,2,3,1,2,3,1,2,3. The third arrival at 3 makes curRepeatCount
     * 3 > 2 and returns null, so frame 4 is never shown.
     */
    private MyFrame getNextFrame(int curIndex) {
        if (myFrameList != null && !myFrameList.isEmpty()) {
            // repeatEnd only matters while repeating; without repeat, the frame after it is still
            // played.
            if (curIndex == this.repeatEnd) {
                if (repeat) {
                    curRepeatCount++;
                    // curRepeatCount is incremented before the check, so repeatCount n allows n
                    // jumps back, and -1 never ends.
                    if (curRepeatCount <= repeatCount || repeatCount == -1) {
                        this.curIndex = repeatStart;
                        MyFrame frame = myFrameList.get(repeatStart);
                        mHandler.sendEmptyMessage(MSG_CALL_BACK_REPEAT);
                        return frame;
                    } else {
                        return null;
                    }
                } else {
                    if (curIndex + 1 < myFrameList.size()) {
                        this.curIndex = curIndex + 1;
                        return myFrameList.get(curIndex + 1);
                    } else {
                        return null;
                    }
                }
            } else {
                if (curIndex + 1 < myFrameList.size()) {
                    this.curIndex = curIndex + 1;
                    return myFrameList.get(curIndex + 1);
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Recycles a shown frame's bitmap. The encoded bytes survive only while repeating, because a
     * looped frame must be decoded again.
     */
    private void recycleFrame(MyFrame myFrame) {
        recycleFrame(myFrame, false);
    }

    /**
     * recycleByte true drops the bytes even while repeating; clean uses this to release
     * everything.
     */
    private void recycleFrame(MyFrame myFrame, boolean recycleByte) {
        if (myFrame != null) {
            if (myFrame.drawable != null) {
                ((BitmapDrawable) myFrame.drawable).getBitmap().recycle();
            }
            // Clearing the drawable makes the playback thread decode the frame again from its
            // bytes if the frame comes round again.
            myFrame.drawable = null;
            myFrame.isReady = false;

            if (!repeat || recycleByte) {
                myFrame.bytes = null;
            }
        }
    }

    /**
     * Releases all frames and resets the repeat settings. It sets mStop and nulls mHandler, so the
     * playback thread stops at its next handler check and posts no completion, and messages
     * already queued find no listener.
     */
    public synchronized void clean() {
        if (myFrameList != null) {
            for (MyFrame myFrame : myFrameList) {
                recycleFrame(myFrame, true);
            }
            myFrameList = null;
        }

        mStop = true;//关键标志位
        repeat = false;//关键标志位
        curIndex = 0;
        repeatCount = 0;
        repeatStart = 0;
        repeatEnd = -1;

        mHandler = null;

        frameAnimListener = null;
        // Only a hint to the runtime to reclaim the released bitmaps and byte arrays.
        System.gc();
    }

    /**
     * Throws unless the frame list exists, so call it after loading has begun. It turns repeat on
     * even when the index is out of range, and then ignores that index.
     */
    public void setRepeatStart(int repeatStart) {
        if (myFrameList == null) {
            throw new RuntimeException("未发现动画清单");
        }
        repeat = true;//关键标志位
        if (repeatStart < 0 || repeatStart >= myFrameList.size()) {
            return;
        }
        this.repeatStart = repeatStart;
    }

    /**
     * Silently ignored before the frame list exists. An end at or past the frame count becomes the
     * last index, so 20 with 12 frames gives 11. A zero repeatCount is raised to 1, so when
     * repeating the range plays twice.
     */
    public void setRepeatEnd(int repeatEnd) {
        if (myFrameList == null) {
            return;
        }
        if (repeatEnd < this.repeatStart) {
            this.repeatEnd = this.repeatStart;
        }

        int totalSize = myFrameList.size();
        if (repeatEnd >= totalSize) {//超出总帧数范围
            this.repeatEnd = totalSize - 1;
        } else if (repeatEnd < totalSize) {
            this.repeatEnd = repeatEnd;
        }

        if (repeatCount == 0) {
            repeatCount = 1;//强制循环一次
        }
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * -1 loops without end, and n replays the repeat range n more times after the first pass.
     * loadAnimFromXML with pRepeat true overwrites this with -1, so set it afterwards.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * The playback thread notices this after the current frame's sleep and then posts completion;
     * mHandler then calls onComplete and clean when a listener is set.
     */
    public void stop() {
        mStop = true;
    }

    /**
     * The playback thread keeps its position and checks this flag every 200 ms.
     */
    public void pause() {
        mPause = true;
    }

    /**
     * Only clears the pause flag; playback itself begins automatically after loading.
     */
    public void start() {
        mPause = false;
    }

    /**
     * Set by loadAnimFromXML and cleared by clean; every callback site checks it for null.
     */
    private FrameAnimListener frameAnimListener;

    /**
     * Jumps playback to a valid index, picked up on the playback thread's next turn. It is ignored
     * before frames load or when the index is out of range.
     */
    public void setCurIndex(int curIndex) {
        if (myFrameList == null || myFrameList.isEmpty()) {
            return;
        }
        if (curIndex >= myFrameList.size() || curIndex < 0) {
            return;
        }
        this.curIndex = curIndex;
    }

    public interface FrameAnimListener {

        void onLoaded();

        void onLoadFail();

        void onStart();

        /**
         * 动画播放结束
         */
        void onComplete();

        void onRepeat();
    }

    /**
     * Called on the loader thread with the parsed frames, which may be empty or partial.
     */
    public interface OnDrawableLoadedListener {
        void onDrawableLoaded(List<MyFrame> myFrames);
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the driver; every view update and listener callback runs there.
     */
    private Handler mHandler = new Handler() {
        // setBackground needs API 16, hence the annotation.
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VIEW:
                    try {
                        // Uses the index carried in arg1, not curIndex, which the playback thread
                        // has already advanced.
                        MyFrame thisFrame = getCurFrame(msg.arg1);
                        if (thisFrame != null) {
                            BitmapDrawable bd = (BitmapDrawable) thisFrame.drawable;
                            if (bd != null) {
                                Bitmap bitmap = bd.getBitmap();
                                // Skips bitmaps that are already recycled, for example by clean
                                // running between the post and its handling.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    if (imageType == ImageType.Src && animView instanceof ImageView) {
                                        ((ImageView) animView).setImageBitmap(bitmap);
                                    } else if (imageType == ImageType.Background) {
                                        animView.setBackground(thisFrame.drawable);
                                    }
                                }
                            }
                        }

                        // After a frame is shown, the previous one is recycled, so decoded bitmaps
                        // are freed as playback moves on.
                        MyFrame frame = getPreFrame(msg.arg1);
                        recycleFrame(frame);
                    } catch (Exception e) {
                        // Any failure here is logged, and later messages are still handled.
                        Log.e(TAG, "handleMessage" + "方法中-------->：" + "e为：" + e);
                    }


                    break;

                case MSG_CALL_BACK_LOADED:
                    if (frameAnimListener != null) {
                        frameAnimListener.onLoaded();
                    }
                    break;

                case MSG_CALL_BACK_LOADFAIL:
                    if (frameAnimListener != null) {
                        frameAnimListener.onLoadFail();
                    }
                    break;
                case MSG_CALL_BACK_START:
                    if (frameAnimListener != null) {
                        frameAnimListener.onStart();
                    }
                    break;
                case MSG_CALL_BACK_COMPLETE:
                    if (frameAnimListener != null) {
                        frameAnimListener.onComplete();
                        // Completion also releases everything through clean, but only when a
                        // listener is set.
                        clean();
                    }
                    break;
                case MSG_CALL_BACK_REPEAT:
                    if (frameAnimListener != null) {
                        frameAnimListener.onRepeat();
                    }
                    break;

            }
        }
    };

    /**
     * One animation frame. It holds the encoded bytes from the raw resource, a lazily decoded
     * drawable that can be recycled and rebuilt, and its display time in ms. isReady is set when
     * the frame is decoded and cleared when it is recycled.
     */
    public class MyFrame {
        Drawable drawable;
        byte[] bytes;
        int duration;
        boolean isReady = false;
    }
}
