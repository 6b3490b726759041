/*
 * Base class for list-row view holders: each constructor stores its optional arguments (activity,
 * type string or int key) in fields first, then calls the subclass's initHolderView to build the
 * row view. It tags that view with the holder itself. Subclasses can therefore read mActivity,
 * mType or mKey while inflating, and bindData later fills the same views with one item of type T.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.view.View;

/**
 * Subclass fields assigned inside initHolderView must have no explicit initializer, because such
 * initializers run after this constructor returns and would overwrite the views just found.
 */
public abstract class BaseHolder<T> {
   public String mType;
   public int mKey;
   protected Activity mActivity;
   public View holderView;

	   public BaseHolder() {
		   holderView = initHolderView();
		   // Tagging the view with its holder lets code that only has the view get the holder back
		   // through getTag.
		   holderView.setTag(this);
	   }
	
	   public BaseHolder(Activity activity) {
		   this.mActivity = activity;
		   holderView = initHolderView();
		   holderView.setTag(this);
	   }
	   
	   public BaseHolder(String type) {
		   this.mType = type;
		   holderView = initHolderView();
		   holderView.setTag(this);
	   }
	   
	   public BaseHolder(Activity activity, String type) {
	    this.mActivity = activity;
		this.mType = type;
		holderView = initHolderView();
		holderView.setTag(this);
       }
	   
	   public BaseHolder(int key) {
		   this.mKey = key;
		   holderView = initHolderView();
		   holderView.setTag(this);
	   }
	   
	   public BaseHolder(Activity activity, int key) {
		   this.mActivity = activity;
		   this.mKey = key;
		   holderView = initHolderView();
		   holderView.setTag(this);
	   }
	
	   /**
	    * 返回holder的视图对象
	    *
	    * @return
	    */
	   public abstract View initHolderView();
	
	   /**
	    * 给视图填充数据，外部方法需要实现
	    *
	    * @param data 更新的数据
	    */
	   public abstract void bindData(T data);


}
