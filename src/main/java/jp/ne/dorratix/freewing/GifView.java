/*
 * Animates a walking sprite taken from a bitmap resource laid out as 3 columns by 4 rows of
 * frames, with one row per direction. The constructor picks a start position, scale and row from
 * mode. Each onDraw draws one frame, steps the position and wraps it at the view size recorded by
 * onSizeChanged. Modes 4 and up turn at random. Mode -1 stays in place on white and cycles its
 * rows. While animating is true, every draw outside mode -1 posts message 1 to the handler after
 * frameDelay milliseconds.
 */
package jp.ne.dorratix.freewing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class GifView extends View {
	
	private int defaultWidth = 200;
	private int frameDelay = 200;
	private int frameCounter = 0;
	private int animationRow = 2;
	private int lastAnimationRow = -1;
	private int pauseCounter= 0;
	
	private int mode = 0;
	private int scale = 1;
	
	private boolean animating = false;

	private Bitmap spriteSheet = null;
	private Paint paint = null;
	
	public int screenWidth = 0;
	public int screenHeight = 0;
	
	public int viewWidth = 0;
	public int viewHeight = 0;
	
	public int frameWidth = 0;
	public int frameHeight = 0;
	
	public int posX = 0;
	public int posY = 0;
	
	public int stepX = 0;
	public int stepY = 0;
	
	private Handler handler = new GifRefreshHandler(this);
	
	public GifView(Context context, int id, int mode)
	{
		this(context,null,id,mode);
	}

	public GifView(Context context, AttributeSet attrs)
	{
		this(context,attrs,0,0);
	}
	
	GifView(Context context, AttributeSet attrs, int id, int mode)
	{
		super(context, attrs);
		
		if(attrs != null){
			try {
				String value = attrs.getAttributeValue(null, "res_id");
				String [] parts = value.split("/");
				
				id = context.getResources().getIdentifier(parts[1], parts[0].substring(1), context.getPackageName());
				
				mode = Integer.parseInt(attrs.getAttributeValue(null, "mode"));
			} catch (Exception e) {
			}
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Turning off density scaling keeps the sheet at its stored pixel size, so the division
		// into 3 by 4 frames matches the resource.
		options.inScaled = false;
		spriteSheet = BitmapFactory.decodeResource(context.getResources(), id ,options);
		
		this.mode = mode;
		
		// The sprite sheet holds 3 columns and 4 rows of frames.
		frameWidth = spriteSheet.getWidth() / 3;
		frameHeight = spriteSheet.getHeight() / 4;
		
		WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);
		
		// Modes 0 to 2 start with the sprite's bottom edge at y=38, in the left half, right half
		// or middle half of the screen, walking right, left and right. Mode 3 walks down from a
		// random column. Modes 4, 5, 6 and 16 use scales 1 to 4 at a random spot, and mode -1 only
		// sets scale 2. For example, mode 1 on a 480-pixel-wide screen gives posX from 240 to 479.
		if(mode==0){
			posX = randomInt(screenWidth/2);
			posY = 38 - frameHeight;
			animationRow = 2;
		}else if(mode==1){
			posX = screenWidth/2 + randomInt(screenWidth/2);
			posY = 38 - frameHeight;
			animationRow = 1;
		}else if(mode==2){
			posX = screenWidth/4 + randomInt(screenWidth/2);
			posY = 38 - frameHeight;
			animationRow = 2;
		}else if(mode==3){
			posX = randomInt(screenWidth-frameWidth);
			animationRow = 0;
		}else if(mode==4){
			posX = randomInt(screenWidth-frameWidth*scale);
			posY = randomInt(screenHeight-frameHeight*scale);
			animationRow = 0;
		}else if(mode==5){
			scale = 2;
			posX = randomInt(screenWidth-frameWidth*scale);
			posY = randomInt(screenHeight-frameHeight*scale);
			animationRow = 0;
		}else if(mode==6){
			scale = 3;
			posX = randomInt(screenWidth-frameWidth*scale);
			posY = randomInt(screenHeight-frameHeight*scale);
			animationRow = 0;
		}else if(mode==16){
			scale = 4;
			posX = randomInt(screenWidth-frameWidth*scale);
			posY = randomInt(screenHeight-frameHeight*scale);
			animationRow = 0;
		}else if(mode==-1){
			animationRow = 0;
			scale = 2;
		}
		
		lastAnimationRow = -1;
		// The first row change or random turn comes after 30 draws.
		pauseCounter = 30;
		
		animating = true;
	}
	
	private int randomInt(int length){
		// Gives 0 to length-1 for a positive length. Zero gives 0, and a negative length gives a
		// value from length+1 up to 0.
		return (int)(Math.random() * length);
	}
	
	public void setFrameDelay(int delay)
	{
		frameDelay = delay;
	}

	public void setAnimating(boolean f)
	{
		animating = f;
		if(animating){
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		
		if(mode == -1){
			canvas.drawColor(Color.WHITE);
		}else{
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		
		super.onDraw(canvas);
		
		frameCounter++;
		frameCounter %= 4;
		
		// frameCounter runs 1, 2, 3, 0, so the columns drawn are 1, 2, 1, 0: a four-step walk
		// cycle that uses three frame images.
		int column = frameCounter;
		if(frameCounter == 3){
			column = 1;
		}
		
		Rect src = new Rect(frameWidth * column,animationRow*frameHeight,frameWidth * column+frameWidth,animationRow*frameHeight + frameHeight);
		
		RectF dst = new RectF(
				posX, posY,
				posX+ frameWidth*scale, posY + frameHeight*scale);
		
		canvas.drawBitmap(spriteSheet, src, dst, null);
		
		
		// In mode -1 the row advances every 8 draws after the first 30, in the order 0, 1, 3, 2,
		// and back to 0. No refresh message is posted from this branch.
		if(mode == -1){
			pauseCounter--;
			if(pauseCounter <=0){
				switch (animationRow) {
				case 0:
					animationRow = 1;
					break;
				case 1:
					animationRow = 3;
					break;
				case 2:
					animationRow = 0;
					break;
				case 3:
					animationRow = 2;
					break;
				}
				pauseCounter = 8;
			}
			
		}else{
			// Steps are recomputed only when the row changes. They are one pixel per draw times
			// scale, doubled for frames 64 or more pixels high. For example, row 1 at scale 3 with
			// 64-pixel frames gives stepX -6.
			if(animationRow != lastAnimationRow){
				switch (animationRow) {
				case 0:
					stepX = 0;
					stepY = 1;
					break;
				case 1:
					stepX = -1;
					stepY = 0;
					break;
				case 2:
					stepX = 1;
					stepY = 0;
					break;
				case 3:
					stepX = 0;
					stepY = -1;
					break;
				}
				
				stepX *= scale;
				stepY *= scale;
				if(frameHeight>=64){
					stepX *= 2;
					stepY *= 2;
				}
				
				lastAnimationRow = animationRow;
			}
			
			if(mode>=4){
				pauseCounter--;
				if(pauseCounter<=0){
					// When d is 0 to 4 the sprite turns by t = 0 to 2. Otherwise it waits 5 more
					// draws before trying again. Rows 0 and 2 add t and rows 1 and 3 add t+2, so
					// from row 1, t=1 gives (1+1+2)%4 = 0. The next pause is 20 to 29 draws, or 10
					// to 19 when walking up.
					int d = randomInt(10);
					if(d<5){
						int t =  randomInt(3);
						switch (animationRow) {
						case 0:
						case 2:
							animationRow = animationRow + t;
							break;
						case 1:
						case 3:
							animationRow = animationRow + t + 2;
							break;
						}
						
						animationRow %= 4;
						
						pauseCounter = randomInt(10) + 20;
						if(animationRow == 3){
							pauseCounter -= 10;
						}
					}else{
						pauseCounter = 5;
					}
				}
			}
			
			posX += stepX;
			// Passing the right edge restarts the sprite just off the left edge, with one scale
			// step visible. Passing fully off the left edge restarts it at the right edge. In mode
			// 2 the row reverses near either edge, and the new step takes effect on the next draw.
			if(posX>=viewWidth){
				posX = -frameWidth*scale + scale;
			}
			if(posX>(viewWidth-frameWidth)){
				if(mode==2){
					animationRow = 1;
				}
			}
			if(posX<=-frameWidth*scale){
				posX = viewWidth-scale;
			}
			if(posX<0){
				if(mode==2){
					animationRow = 2;
				}
			}
			
			posY += stepY;
			// Only modes 3 and up wrap from the bottom back to the top, and mode 3 also picks a
			// new column. Modes 0 to 2 only use rows 1 and 2, whose stepY is 0.
			if(posY>=viewHeight){
				if(mode==3){
					posY = -frameHeight*scale + scale;
					posX = randomInt(screenWidth-frameWidth*scale);
				}else if(mode>=4){
					posY = -frameHeight*scale + scale;
				}
			}
			if(posY<=-frameHeight*scale){
				posY = viewHeight-scale;
			}
			
			
			if(animating){
				// While animating is true, each draw posts one delayed message;
				// setAnimating(false) stops new ones from being posted.
				handler.sendEmptyMessageDelayed(1, frameDelay);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// Mode -1 measures as exactly one scaled frame. Other modes take the sizes from the
		// measure specs.
		if(mode==-1){
			width = frameWidth * scale;
			height = frameHeight * scale;
		}
		
		setMeasuredDimension(width, height);

	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// These bound the wrapping in onDraw and stay 0 until the first layout.
		viewWidth = w;
		viewHeight = h;

		if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)
		{
	    }
	}
	
}
