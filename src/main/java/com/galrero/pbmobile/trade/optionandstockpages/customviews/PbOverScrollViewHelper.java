/*
 * Moves a content view between a lower collapsed Y and an upper expanded Y, driven by vertical
 * drags, list over-scroll reports and clicks on a switch view. Touch input arrives through
 * onParentMove and onListViewTouchEvent; once a drag passes OVER_SCROLL_THRESHOLD in the allowed
 * direction, animateExpand or animateCollapse slides the view to the other anchor with a
 * ValueAnimator, and shorter drags spring back on release. The anchor positions and heights are
 * read from the anchor views by computeLayoutHeights on each global layout of the scroll view, but
 * each value is kept once it is positive. State is shared through the switch view's tag,
 * currentLocation, the animating flag and the touch origin, and the listener gets a callback on
 * every animation frame and at each end.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbOnOverScrollStateChangedListener;

public class PbOverScrollViewHelper {
	
	/**
	 * Both are stored as the switch view's tag, and isExpanded compares tags with ==, so only
	 * these constant instances are recognised, not equal strings built elsewhere.
	 */
	public static final String TAG_EXPANDED = "321";
	public static final String TAG_COLLAPSED = "123";
	/**
	 * overScrollBy flips currentLocation once the reported over-scroll reaches this magnitude in
	 * either direction.
	 */
	public static final int MAX_OVER_SCROLL_Y = 100;
    /**
     * Drag distance, in the same units as View.getY, that commits an expand or collapse; shorter
     * drags spring back on release.
     */
    public static final int OVER_SCROLL_THRESHOLD = 50;
    public static final int RATIO_INIT = 1;
    
    public static final int ANIMATION_DURATION = 300;
    
    /**
     * Each helper instance keeps its own location, so a change made by one does not affect others.
     */
    public LOCATION currentLocation = LOCATION.BOTTOM;
    
    /**
     * The scroll view's height from its first non-zero layout, restored on every completed
     * collapse.
     */
    public float initHeight = 0;
    
    public enum LOCATION {
		TOP, BOTTOM
	};
	
    public View topBelowView;
    public View bottomBelowView;
    public View switchView;
    public View scrollView;
    public ListView overScrollListView;
    
    /**
     * Zero means no origin is recorded, so the next move only records the position instead of
     * moving the view; a touch exactly at y 0 therefore reads as unset.
     */
    public float touchStartX, touchStartY;
    /**
     * Bottom edge of topBelowView; stays zero until computeLayoutHeights finds the anchor view.
     */
    public float expandedY = 0;
    /**
     * Bottom edge of bottomBelowView, the rest position when collapsed.
     */
    public float collapsedY = 0;
    /**
     * Height the scroll view gets while expanded (plus 10), so it still reaches the lower edge
     * after moving up by collapsedY minus expandedY.
     */
    public float layoutBaseHeight = 0;
    
    /**
     * Grows by dragDivisorStep on every move event, so each later move shifts the view less and
     * the drag feels stiffer the further it goes.
     */
    public int dragDivider = RATIO_INIT;
    public int dragDivisorStep = 6;
    public boolean supportScroll = false;
    /**
     * animating is set on the first frame that is not the end frame and cleared only by
     * resetTouchState; mListViewOverScrolling is set by overScrollBy and cleared by the same
     * reset.
     */
    public boolean animating, mListViewOverScrolling;
    
    public PbOnOverScrollStateChangedListener stateListener;
    
    
    public PbOverScrollViewHelper() {
	}
	
	/**
	 * Compares visible rows with adapter rows: first visible 0 and last visible 9 give 10; an
	 * adapter of 10 gives false (everything fits), one of 25 gives true, and a null adapter gives
	 * false.
	 */
	public final boolean canScrollListView() {
        boolean result = true;
        
        int itemCount = overScrollListView.getLastVisiblePosition() - overScrollListView.getFirstVisiblePosition() + 1;
        
        ListAdapter adapter = overScrollListView.getAdapter();
        
        if (adapter != null) {
			result = !(itemCount == adapter.getCount());
		}else {
			result = false;
		}
        
        return result;
    }
	
	private void onScrollViewLaidOut() {
		computeLayoutHeights();
	}
	
	/**
	 * The tag, not currentLocation, picks the direction, and the animation always runs the full
	 * distance between the two anchors.
	 */
	private void onSwitchClicked(View view) {
		if (!isExpanded()) {
            animateExpand(collapsedY, expandedY, true);
		} else {
            animateCollapse(expandedY, collapsedY, true);
		}
	}
	
	public float getInitHeight() {
		return initHeight;
	}
	
	public boolean isAnimating() {
		return animating;
	}
	
	public boolean isExpanded() {
		return (switchView != null
				&& switchView.getTag() == TAG_EXPANDED);
	}
	
	public final void handleOverScrollTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentMoveY, currentMoveX;
            
            // The first move only records the origin; later moves are measured from that point,
            // not from the previous event.
            if (touchStartY == 0) {
                touchStartY = event.getY();
                touchStartX = event.getX();
            } else {
                currentMoveY = event.getY() - touchStartY;
                currentMoveX = event.getX() - touchStartX;
                
                // STOP if this scroll is caused by a horizontal swipe
                if (Math.abs(currentMoveX) > Math.abs(currentMoveY)) {
					return;
				}
                
                dragDivider += dragDivisorStep;
                // The cast binds to currentMoveY before the division, so this is integer division:
                // a raw 37.8 becomes 37, and with dragDivider at 7 on the second move the view
                // shifts by 5.
                currentMoveY = (int) currentMoveY / dragDivider;
                
                scrollView.setY(scrollView.getY() + currentMoveY);
            }
            
            // In BOTTOM, negative moveY means the view is above its rest position; at -25 the
            // switch view's alpha is 0.5, and reaching -50 starts the expand from the current Y.
            if (currentLocation == LOCATION.BOTTOM) {
                float moveY = scrollView.getY() - collapsedY;
                
                if (moveY <= -OVER_SCROLL_THRESHOLD) {
                    animateExpand(scrollView.getY(), expandedY, true);
				} else if (moveY > 0) { // NO over scroll action possible here
						
				} else { // CONTINUE over scroll
					setSwitchAlpha(moveY / -OVER_SCROLL_THRESHOLD);
				}
			} else if (currentLocation == LOCATION.TOP) {
                // In TOP, positive moveY means the view has been pulled down from expandedY;
                // reaching +50 starts the collapse.
                float moveY = scrollView.getY() - expandedY;
                
                if (moveY >= OVER_SCROLL_THRESHOLD) {
                    animateCollapse(scrollView.getY(), collapsedY, true);
				} else if (moveY < 0) { // NO over scroll action possible here
						
				} else { // CONTINUE over scroll
					setSwitchAlpha(moveY / OVER_SCROLL_THRESHOLD);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// On release a drag short of the threshold springs back to its own anchor, fading the
			// switch only if the view actually moved the other way; drags past the threshold have
			// already started an animation during the move.
			if (!isAnimating()) {
				if (currentLocation == LOCATION.BOTTOM) {
                    float moveY = scrollView.getY() - collapsedY;
                    
                    if (moveY > -OVER_SCROLL_THRESHOLD) {
                        animateCollapse(scrollView.getY(), collapsedY, moveY < 0);
					}
				} else if (currentLocation == LOCATION.TOP) {
                    float moveY = scrollView.getY() - expandedY;
                    
                    if (moveY < OVER_SCROLL_THRESHOLD) {
                        animateExpand(scrollView.getY(), expandedY, moveY > 0);
					}
				}
			}
		}
	}
	
	public final void animateCollapseWithoutFade(float startY, float endY) {
        animateCollapse(startY, endY, false);
    }
    
    /**
     * Returns without queuing while another animation runs, so a second request made during an
     * animation is dropped rather than run later.
     */
    public final void animateCollapse(final float startY, final float endY, final boolean updateAlpha) {
        if (animating || scrollView == null) {
			return;
		}
        
        ValueAnimator va = ValueAnimator.ofFloat(startY, endY);
        
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float moveY = (Float)(animation.getAnimatedValue());
				
				scrollView.setY(moveY);
				
				if (updateAlpha) {
                    // Progress runs from 0 to 1, and setSwitchAlpha(1 - progress) sets the view
                    // alpha to the progress itself, so the switch fades back in as the view
                    // settles; if startY equals endY the division gives NaN, which setSwitchAlpha
                    // ignores.
                    float distance = endY - startY;
                    float alpha = (moveY - startY) / distance;
					
					setSwitchAlpha(1 - alpha);
					
					Log.d(TAG_COLLAPSED, (1 - alpha) +"");
				}
				
				// End handling runs only when the animated value equals collapsedY exactly, which
				// relies on callers passing collapsedY as endY.
				if (moveY == collapsedY) { // Animation end
					resetTouchState();
					
					currentLocation = LOCATION.BOTTOM;
					
					// Restore layout params
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
					
					// Undoes the fixed height that animateExpand sets.
					params.height = (int)initHeight;
					scrollView.setLayoutParams(params);
					
					switchView.setTag(TAG_COLLAPSED);
					
					if (stateListener != null) {
						stateListener.onCollapsed();
					}
				} else {
					animating = true;
					
					setSwitchBackground(false, 100);
					
					if (stateListener != null) {
						stateListener.onCollapsing();
					}
				}
			}
		});
        
        // A strong deceleration makes most of the travel happen early in the 300 ms.
        va.setInterpolator(new DecelerateInterpolator(10));
        
        va.setDuration(ANIMATION_DURATION);
        va.start();
    }
    
    public final void animateExpandWithoutFade(float startY, float endY) {
        animateExpand(startY, endY, false);
    }
    
    public final void animateExpand(final float startY, final float endY, final boolean updateAlpha) {
        if (animating || scrollView == null) {
			return;
		}
        
        // Set a fixed height for the scroll view
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
        
        // With initHeight 400, collapsedY 900 and expandedY 200, layoutBaseHeight is 1100 and the
        // expanded view is 1110 tall, placed below topBelowView.
        params.height = (int) (layoutBaseHeight) + 10;
        params.addRule(RelativeLayout.BELOW, topBelowView.getId());
        
        scrollView.setLayoutParams(params);
        
        ValueAnimator va = ValueAnimator.ofFloat(startY, endY);
        
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
                float moveY = (Float)(animation.getAnimatedValue());
				
				// OvershootInterpolator pushes progress above 1 near the end, making 1 - progress
				// negative, and setSwitchAlpha skips negative values during that phase.
				if (updateAlpha) {
					float distance = endY - startY;
					float alpha = (moveY - startY) / distance;
					
					setSwitchAlpha(1 - alpha);
				}
				
				scrollView.setY(moveY);
				
				// End handling needs endY to equal expandedY; overshoot frames pass it without an
				// exact match, so only the final frame triggers it.
				if (moveY == expandedY) { // Animation end
					resetTouchState();
					
					currentLocation = LOCATION.TOP;
					
					switchView.setTag(TAG_EXPANDED);
					
					if (stateListener != null) {
						stateListener.onExpanded();
					}
				} else {
					setSwitchBackground(true, 100);
					
					animating = true;
					
					if (stateListener != null) {
						stateListener.onExpanding();
					}
				}
			}
		});
        
        va.setInterpolator(new OvershootInterpolator());
        
        va.setDuration(ANIMATION_DURATION);
        
        va.start();
    }
    
	public void onListViewTouchEvent(MotionEvent event) {
		if (scrollView == null || topBelowView == null) {
			return;
		}
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handleListViewMove(event);
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch clears the origin and the damping so the next move starts a fresh drag.
			touchStartY = 0;
			
			dragDivider = RATIO_INIT;
		}
	}
	
	public void onParentMove(MotionEvent event) {
		if (scrollView == null) {
            return;
        }
        
        if (overScrollListView == null) {
			if (supportScroll) {
				handleOverScrollTouch(event);
			}
		} else if (mListViewOverScrolling || !canScrollListView()) {
			if (supportScroll) {
				handleOverScrollTouch(event);
			}
		}
	}
	
	public void overScrollBy(int overScrollY, int scrollY) {
        // Over-scroll of -100 or less means the list hit its top edge, +100 or more its bottom;
        // the origin is cleared only when the location actually changes, so the next move starts
        // from its own position.
        if (overScrollY <= -MAX_OVER_SCROLL_Y) {
            if(currentLocation != LOCATION.TOP){
                // Reset the touch origin when the location changes
                touchStartX = 0;
                touchStartY = 0;
                currentLocation = LOCATION.TOP;
            }
		} else if (overScrollY >= MAX_OVER_SCROLL_Y) {
            if(currentLocation != LOCATION.BOTTOM){
                touchStartX = 0;
                touchStartY = 0;
                currentLocation = LOCATION.BOTTOM;
            }
		}
        
        // A scroll position with no over-scroll left marks the list as over-scrolling until
        // resetTouchState runs at the end of an animation.
        if (scrollY != 0 && overScrollY == 0) {
			mListViewOverScrolling = true;
		}
	}
	
	public final void handleListViewMove(MotionEvent event) {
		if (currentLocation == LOCATION.BOTTOM) {
			// The tag and currentLocation must agree before a list drag is acted on, which skips
			// moves during a half-finished change.
			if (isExpanded()) { // Do not process event when view is expanded
				return;
			}
			
			// Unlike handleOverScrollTouch the view is not moved with the finger; once the drag
			// passes the threshold it jumps straight into the animation between the two anchors.
			if (touchStartY == 0) {
                touchStartY = event.getY();
            } else {
                float moveY = event.getY() - touchStartY;
                
                System.out.println(moveY);
                
                if (moveY < -OVER_SCROLL_THRESHOLD) {
                    animateExpandWithoutFade(collapsedY, expandedY);
				}
			}
		} else if (currentLocation == LOCATION.TOP) {
			if (!isExpanded()) { // Do not process event when view is collapsed
				return;
			}
			
			if (touchStartY == 0) {
                touchStartY = event.getY();
            } else {
                float moveY = event.getY() - touchStartY;
				
                if (moveY > OVER_SCROLL_THRESHOLD) {
                    animateCollapseWithoutFade(expandedY, collapsedY);
				}
			}
		}
	}
	
	/**
	 * Called from both animations' end frames, which is what unblocks later animate calls.
	 */
	public final void resetTouchState() {
		animating = false;
		touchStartX = touchStartY = 0;
		dragDivider = RATIO_INIT;
		mListViewOverScrolling = false;
	}

    public void setBottomBelowView(View bottomBelowView) {
        this.bottomBelowView = bottomBelowView;
    }

    public final void setupListAnimation() {
        if (overScrollListView != null
                && overScrollListView.getAdapter() != null) {
            Animation animation = AnimationUtils.loadAnimation(
                    overScrollListView.getContext(),
                    R.anim.option_trade_list_item);
            
            LayoutAnimationController controller = new LayoutAnimationController(
                    animation);
            
            overScrollListView.setLayoutAnimation(controller);
        }
    }
    
    /**
     * The view's alpha is 1 minus the argument, so 0 shows the switch fully and 1 hides it;
     * negative and NaN arguments are ignored.
     */
    public final void setSwitchAlpha(float alphaValue) {
        if (switchView != null && alphaValue >= 0) {
            switchView.setAlpha(1 - alphaValue);
        }
    }

    public void setOnOverScrollStateChangedListener(
            PbOnOverScrollStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOverScrollListView(PbOverScrollListView listView) {
        overScrollListView = listView;
    }

    public void setScrollView(View view) {
        scrollView = view;
        
        // computeLayoutHeights runs on every layout pass of this view, so anchor views set later
        // are still picked up while their values are zero.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    
                    @Override
                    public void onGlobalLayout() {
                        onScrollViewLaidOut();
                    }
                });
    }

    public void setSupportScroll(boolean supportsScroll) {
        supportScroll = supportsScroll;
    }
    
    public void setSwitchView(View view) {
        switchView = view;
        
        if (switchView != null) {
            switchView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    onSwitchClicked(view);
                }
            });
        }
    }
    
    public void setTopBelowView(View topBelowView) {
        this.topBelowView = topBelowView;
    }
    
    public final void setSwitchBackground(boolean isExpand, float alphaValue) {
        if (switchView == null) {
			return;
		}
        
        // Expanding shows the collapse drawable and collapsing the expand drawable, so the switch
        // shows the action a click would take next.
        if (isExpand) {
            switchView.setBackgroundResource(R.drawable.pb_future_collapse_list);
            
        } else {
            switchView.setBackgroundResource(R.drawable.pb_future_expand_list);
        }
    }
    
    public final void computeLayoutHeights() {
        // Each value is filled only while it is zero or less, so positions are captured from the
        // first layout where they are known and not updated after later layout changes.
        if (collapsedY <= 0 && bottomBelowView != null) {
            collapsedY = bottomBelowView.getY() + bottomBelowView.getHeight();
        }
        
        if (expandedY <= 0 && topBelowView != null) {
            expandedY = topBelowView.getY() + topBelowView.getHeight();
        }
        
        if (initHeight <= 0 && scrollView != null) {
            initHeight = scrollView.getHeight();
        }
        
        // Computed from whatever the three values hold on the first call where it is still zero or
        // less, and not recomputed after that.
        if (layoutBaseHeight <= 0) {
            layoutBaseHeight = initHeight + collapsedY - expandedY;
        }
    }
    
}
