/*
 * Animates a diagram on a SurfaceView from a worker thread: a growing circle, a line extending
 * right from it, a vertical bar at the line's end, three branches off the bar, and finally two
 * circles and a rounded square at the branch tips. surfaceCreated starts a fresh LoopThread whose
 * run loop locks the holder's canvas, calls draw and posts the frame. draw picks the stage from
 * the thread's growth fields and advances one field per frame, so each stage begins only after the
 * previous field has passed its limit. The loop ends when the last stage clears isRunning, or when
 * surfaceDestroyed clears it and joins.
 */
package com.zalvania.monkeymall.Mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback{

    /**
     * Null after the two attribute constructors and replaced in surfaceCreated before it is
     * started, so surfaceDestroyed always joins the thread that callback started.
     */
    public LoopThread loopThread;

    public MySurfaceView(Context context) {
        super(context);
        //通过SurfaceView下的Holder来获取
        SurfaceHolder holder=getHolder();
        //监听surface
        holder.addCallback(this);
        //创建回调线程
        loopThread=new LoopThread(holder,context);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    //起始圆圈圆心位置
    public static final int START_X=150;
    public static final int START_Y=500;


    public class LoopThread extends Thread{
        boolean isRunning=false;
        /**
         * Growth fields, each starting at 10: radius drives stage one, length stage two, height
         * stage three, secondLength stage four and radius2 the last stage.
         */
        float radius=10;
        float radius2=10;
        float length=10;//线条长度
        final SurfaceHolder holder;
        Context context;
        //不要忘记画笔
        Paint paint;
        float height=10;
        float secondLength=10;
        LoopThread(SurfaceHolder holder, Context context) {
            //SurfaceView的handle
            this.holder=holder;
            this.context=context;
            paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Stage limits: stage one runs while radius is at most 120, stage two while length is
         * below 150, stage three while height is at most maxHeight (240), stage four while
         * secondLength is at most 150, and the loop stops once radius2 exceeds 90.
         */
        float maxRadius=120;
        float maxRadius2=90;
        float maxLength=150;
        float maxHeight=maxRadius*2;
        @Override
        public void run() {
            //定义画布,初始化null
            Canvas canvas=null;
            //循环,并定义循环条件
            while(isRunning){
                // Posting in finally keeps the surface from staying locked if draw throws; the
                // exception still leaves run and ends the thread.
                try{
                    synchronized (holder){
                        //获取画布
                        canvas=holder.lockCanvas(null);
                        draw(canvas);
                    }
                }finally {
                    //不管前面的代码是否发生异常，都在finally中解锁画布并提交更新
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
        /**
         * Each frame is painted from scratch: every finished stage is redrawn at its final size
         * and the current stage at its next size. A condition only turns false once earlier frames
         * have pushed its field past the limit.
         */
        private void draw(Canvas canvas) {
            //绘制背景
            canvas.drawColor(Color.WHITE);
            //设置起始位置
            if(radius<=maxRadius){
                canvas.translate(START_X,START_Y);
                //绘制圆：坐标，半径，画笔
                canvas.drawCircle(0,0,radius+=10,paint);
                Paint paint2=new Paint();
                paint2.setColor(Color.RED);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                // Uses the radius already increased above; text size and offset track it up to 60,
                // after which the size stays 60 and the baseline 24.
                paint2.setTextSize(radius<=maxRadius/2?radius:maxRadius/2);
                canvas.drawText("hello",radius<=maxRadius/2?-radius:-maxRadius/2,radius<=maxRadius/2?radius:maxRadius/5,paint2);
            }else if(radius>maxRadius&&length<maxLength){
                // The circle stays at 120 while the origin moves right by radius, 130, so the line
                // starts just outside it. length draws 40, 70, 100, 130 and 160 over five frames;
                // reaching 160 ends the stage.
                canvas.translate(START_X,START_Y);
                canvas.drawCircle(0,0,maxRadius,paint);
                Paint paint2=new Paint();
                paint2.setColor(Color.RED);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                paint2.setTextSize(maxRadius/2);
                canvas.drawText("hello",-maxRadius/2,maxRadius/5,paint2);
                //移动
                canvas.translate(radius,0);
                Paint paint3=new Paint();
                paint3.setColor(Color.BLUE);
                paint3.setStyle(Paint.Style.FILL);
                paint3.setStrokeWidth(5);

                canvas.drawLine(0,0,length+=30,0,paint3);
            }else if(height<=maxHeight){
                // The line is now fixed at 160 and a bar grows at its end. Its top uses height
                // before the increment, since arguments are evaluated left to right, so the first
                // frame draws from -5 to 60; height takes 60, 110, 160, 210 and 260, and passing
                // 240 starts stage four.
                canvas.translate(START_X,START_Y);
                canvas.drawCircle(0,0,radius,paint);
                Paint paint2=new Paint();
                paint2.setColor(Color.RED);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                paint2.setTextSize(maxRadius/2);
                canvas.drawText("hello",-maxRadius/2,maxRadius/5,paint2);
                canvas.translate(radius,0);
                Paint paint3=new Paint();
                paint3.setColor(Color.BLUE);
                paint3.setStyle(Paint.Style.FILL);
                paint3.setStrokeWidth(5);
                canvas.drawLine(0,0,length,0,paint3);
                //绘制竖直线段时，坐标点变为线段的左侧那个点！！
                canvas.translate(length,0);
                //绘制线段的起点和终点（x,y）
                canvas.drawLine(0,-height/2,0,height+=50,paint3);
            }else if(secondLength<=maxLength){
                // With height frozen at 260 the bar spans (260 + 500) / 2 = 380 above and below
                // the line; the translations below step from the bar's top to its middle and
                // bottom, leaving the origin at the bottom end.
                canvas.translate(START_X,START_Y);
                canvas.drawCircle(0,0,radius,paint);
                Paint paint2=new Paint();
                paint2.setColor(Color.RED);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                paint2.setTextSize(maxRadius/2);
                canvas.drawText("hello",-maxRadius/2,maxRadius/5,paint2);
                canvas.translate(radius,0);

                Paint paint3=new Paint();
                paint3.setColor(Color.BLUE);
                paint3.setStyle(Paint.Style.FILL);
                paint3.setStrokeWidth(5);
                canvas.drawLine(0,0,length,0,paint3);
                //绘制竖直线段时，坐标点变为线段的左侧那个点！！
                canvas.translate(length,0);
                //绘制线段的起点和终点（x,y）
                canvas.drawLine(0,-(height+500)/2,0,(height+500)/2,paint3);

                //绘制上下两条水平线
                canvas.translate(0,-(height+500)/2);
                //二级线条长度
                canvas.drawLine(0,0,secondLength+=30,0,paint3);
                canvas.translate(0,(height+ 500) /2);
                // The middle and bottom branches reuse secondLength after the top one has
                // increased it, so all three match in a frame; five frames take it to 160.
                canvas.drawLine(0,0,secondLength,0,paint3);
                canvas.translate(0,(height+ 500) / 2 );
                canvas.drawLine(0,0,secondLength,0,paint3);

            }else {
                // The first translate after the branches starts from the bottom end left by them,
                // moves up 760 to the top branch and right by secondLength plus radius2 before it
                // grows.
                canvas.translate(START_X,START_Y);

                canvas.drawCircle(0,0,radius,paint);
                Paint paint2=new Paint();
                paint2.setColor(Color.RED);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                paint2.setTextSize(maxRadius/2);
                canvas.drawText("hello",-maxRadius/2,maxRadius/5,paint2);
                canvas.translate(radius,0);

                Paint paint3=new Paint();
                paint3.setColor(Color.BLUE);
                paint3.setStyle(Paint.Style.FILL);
                paint3.setStrokeWidth(5);
                canvas.drawLine(0,0,length,0,paint3);
                //绘制竖直线段时，坐标点变为线段的左侧那个点！！
                canvas.translate(length,0);
                //绘制线段的起点和终点（x,y）
                canvas.drawLine(0,-(height+500)/2,0,(height+500)/2,paint3);

                //绘制上下两条水平线
                canvas.translate(0,-(height+500)/2);
                //二级线条长度
                canvas.drawLine(0,0,secondLength,0,paint3);
                canvas.translate(0,(height+ 500) /2);
                canvas.drawLine(0,0,secondLength,0,paint3);
                canvas.translate(0,(height+ 500) / 2 );
                canvas.drawLine(0,0,secondLength,0,paint3);

                //绘制二三级子集
                canvas.translate(secondLength+ radius2,-(height+ 500));
                // radius2 draws 40, 70 and 100 in the three frames of this stage; the middle
                // circle and all labels reuse the grown value.
                canvas.drawCircle(0,0, radius2 +=30,paint);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                paint2.setTextSize(radius2 >maxRadius2/2 ? maxRadius2/2 : radius2);
                canvas.drawText("haha",radius2 >maxRadius2/2 ? -maxRadius2/2 : -radius2, maxRadius2/5,paint2);


                //绘制第二个二三级
                canvas.translate(0,(height+ 500) / 2 );
                canvas.drawCircle(0,0, radius2,paint);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                paint2.setTextSize(radius2 >maxRadius2/2 ? maxRadius2/2 : radius2);
                canvas.drawText("haha",radius2 >maxRadius2/2 ? -maxRadius2/2 : -radius2, maxRadius2/5,paint2);


                //绘制第三个二三级
                canvas.translate(0,(height+ 500) / 2 );
                //绘制矩形
                RectF rectF=new RectF();
                rectF.left=-maxRadius2;
                rectF.right=maxRadius2;
                rectF.top=-maxRadius2;
                rectF.bottom=maxRadius2;
                //绘制圆角矩形，圆角半径为10
                canvas.drawRoundRect(rectF,10,10,paint);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                paint2.setTextSize(radius2 >maxRadius2/2 ? maxRadius2/2 : radius2);
                canvas.drawText("haha",radius2 >maxRadius2/2 ? -maxRadius2/2 : -radius2, maxRadius2/5,paint2);

                // The third frame leaves radius2 at 100, ending the loop; this frame is still
                // posted because run checks the flag only before locking the next canvas.
                if(radius2 >maxRadius2){
                    isRunning=false;
                }

            }


        }

    }


    /**
     * The new thread's fields start at their initial values, so each recreated surface replays the
     * animation from stage one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //surface创建时，开启线程（结束的线程不能再次启动，每次新建）
        loopThread=new LoopThread(holder,getContext());
        loopThread.isRunning=true;
        loopThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //开辟线程后，用完务必注销
        loopThread.isRunning=false;
        try {
            // Waiting here keeps the worker from drawing after this callback returns, unless the
            // wait is interrupted; a thread that already stopped itself returns at once.
            loopThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
