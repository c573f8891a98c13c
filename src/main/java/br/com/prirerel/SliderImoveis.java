/*
 * Turns horizontal swipes on a view into stepping through a comma-separated list of image names.
 * The index wraps around at both ends, and the chosen image is loaded into imagemMain through
 * ImageLoader. onTouch records where the finger goes down, compares that with where it lifts, and
 * calls one of four direction handlers. The two vertical handlers do nothing.
 */
package br.com.prirerel;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import br.com.prirerel.util.ImageLoader;

public class SliderImoveis implements View.OnTouchListener {
	
	private Activity activity;
	ImageLoader imgLoader;
	
    /**
     * Index into Imgs. Starting at 1, the first right-to-left swipe shows index 2 and the first
     * left-to-right swipe shows index 0.
     */
    int Element = 1;
    int ViewImage;
    
    String[] Imgs;
    static final String logTag = "ActivitySwipeDetector";
    private float downX, downY, upX, upY;
    static final int MIN_DISTANCE = 100;
   
    public SliderImoveis(ImoveisActivity imoveisActivity, String Imagens, ImageLoader ImgLoad, int ImgView) {
    	activity = imoveisActivity;
    	imgLoader = ImgLoad;
    	ViewImage = ImgView;
    	Imgs = Imagens.split(",");    	
    }
   
    public void onRightToLeftSwipe(){
        Element++;
        
        // Wraps forward. With three images, 2 becomes 3, which is reset to 0.
        if(Element >= Imgs.length){
            Element = 0;
        }
        
        ImageView Imagem = (ImageView) activity.findViewById(R.id.imagemMain);
        
        imgLoader.DisplayImage("http://www.corretora.example/imagens/produtos/"+Imgs[Element], Imagem);
    }
   
    public void onLeftToRightSwipe(){
    	Element--;
    	
        // Wraps backward. Stepping from 0 to -1 resets to the last index.
        if(Element < 0){
        	Element = Imgs.length - 1;
        }
        
        ImageView Imagem = (ImageView) activity.findViewById(R.id.imagemMain);
        
        imgLoader.DisplayImage("http://www.corretora.example/imagens/produtos/"+Imgs[Element], Imagem);
    }
   
    public void onTopToBottomSwipe(){
    }
   
    public void onBottomToTopSwipe(){
    }
   
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            downX = event.getX();
            downY = event.getY();
            // Returning true on ACTION_DOWN is what makes the view keep sending the later
            // ACTION_UP to this listener.
            return true;
        }
        case MotionEvent.ACTION_UP: {
            upX = event.getX();
            upY = event.getY();
   
            // A positive delta means the finger moved left or up. For example, down at x 300 and
            // up at x 150 gives 150, which is over 100, so it counts as right-to-left.
            float deltaX = downX - upX;
            float deltaY = downY - upY;
   
            // swipe horizontal?
            if(Math.abs(deltaX) > MIN_DISTANCE){
                // left or right
                if(deltaX < 0) { this.onLeftToRightSwipe(); return true; }
                if(deltaX > 0) { this.onRightToLeftSwipe(); return true; }
            }
            else {
                // Horizontal is tested first, so a diagonal drag that is long on both axes is
                // handled as horizontal.
                Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
            }
   
            // swipe vertical?
            if(Math.abs(deltaY) > MIN_DISTANCE){
                // top or down
                if(deltaY < 0) { this.onTopToBottomSwipe(); return true; }
                if(deltaY > 0) { this.onBottomToTopSwipe(); return true; }
            }
            else {
                Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
                return false;
            }
   
            return false;
        }
        }
        // Any other action, such as ACTION_MOVE, is not consumed.
        return false;
    }
   
}
