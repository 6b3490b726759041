/*
 * Response whose data carries money, self and other, all as strings.
 */
package com.zallevia.verymaids.bean;

public class IntroduceMainBean extends BaseBean{
	public IntroduceMain data;
	
	public class IntroduceMain{
		public String money;
		
		public String self;
		
		public String other;
	}
}
