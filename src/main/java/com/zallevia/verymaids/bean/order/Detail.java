/*
 * Serializable bean of detail fields, each public and also exposed through a plain getter and
 * setter. Only dowork behaves differently. Its field and setter hold a comma-separated string of
 * numeric codes, but getDowork turns those codes into a space-separated string of fixed names.
 * Code that reads the field sees the codes, while code that uses the getter sees names and may hit
 * a parse failure. The order package's Data holds one of these.
 */
package com.zallevia.verymaids.bean.order;

import java.io.Serializable;

public class Detail implements Serializable{
	/**
	 * Fixed, so Java serialization does not compute a version from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	public String needemp;
	public String area;
	public String orgin;
	public String eat;
	public int sex;
	public String childage;
	public String empage;
	/**
	 * A String here, while the question package's Detail keeps emptype as an int.
	 */
	public String emptype;
	public String shour;
	public String sdate;
	public String starttime;
	public int baojie;
	public String content;
	
	public String frequence;
	public String months;
	/** comma-separated work codes */
	public String dowork;
	public int lookchild;
	public String borntime;
	public String price_range;
	public String hours;
	public String edu;
	public int ishoused;
	
	public String othre;
	public String getNeedemp() {
		return needemp;
	}
	public void setNeedemp(String needemp) {
		this.needemp = needemp;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getOrgin() {
		return orgin;
	}
	public void setOrgin(String orgin) {
		this.orgin = orgin;
	}
	public String getEat() {
		return eat;
	}
	public void setEat(String eat) {
		this.eat = eat;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getChildage() {
		return childage;
	}
	public void setChildage(String childage) {
		this.childage = childage;
	}
	public String getEmpage() {
		return empage;
	}
	public void setEmpage(String empage) {
		this.empage = empage;
	}
	public String getEmptype() {
		return emptype;
	}
	public void setEmptype(String emptype) {
		this.emptype = emptype;
	}
	public String getShour() {
		return shour;
	}
	public void setShour(String shour) {
		this.shour = shour;
	}
	public String getSdate() {
		return sdate;
	}
	public void setSdate(String sdate) {
		this.sdate = sdate;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public int getBaojie() {
		return baojie;
	}
	public void setBaojie(int baojie) {
		this.baojie = baojie;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFrequence() {
		return frequence;
	}
	public void setFrequence(String frequence) {
		this.frequence = frequence;
	}
	public String getMonths() {
		return months;
	}
	public void setMonths(String months) {
		this.months = months;
	}
	/** Maps the work codes to their display names, space-separated. */
	public String getDowork() {
		// The raw codes are never returned; no codes (null or empty) give an empty string.
		String[] works=dowork==null||dowork.isEmpty()?new String[0]:dowork.split(",");
		// String.split drops trailing empty entries but keeps leading ones, so "2,3," yields two
		// entries and ",2" yields an empty one and then "2".
		String result = "";
		// Order is kept and duplicates repeat. A space, a letter or a value past int range in an
		// entry makes Integer.parseInt throw NumberFormatException, and no partial result is
		// returned.
		for(int i = 0;i<works.length;i++){
			// Each code is a plain decimal integer; an empty entry, as between two commas, is no code.
			switch(works[i].isEmpty()?-1:Integer.parseInt(works[i])){
			case 0:
				result +="否";
				break;
			case 1:
				result +="打扫卫生";
				break;
			case 2:
				result +="洗衣服";
				break;
			case 3:
				result +="做饭";
				break;
			// Codes outside 0 to 3, and the -1 used for empty entries, add nothing but still get
			// the space below, so "3,,0" returns 做饭, two spaces, 否 and a final space.
			default:
				result +="";
			}
			// The separator follows every entry, including the last, so a non-empty result always
			// ends in a space.
			result +=" ";
		}
		return result;
	}
	public void setDowork(String dowork) {
		this.dowork = dowork;
	}
	public int getLookchild() {
		return lookchild;
	}
	public void setLookchild(int lookchild) {
		this.lookchild = lookchild;
	}
	public String getBorntime() {
		return borntime;
	}
	public void setBorntime(String borntime) {
		this.borntime = borntime;
	}
	public String getPrice_range() {
		return price_range;
	}
	public void setPrice_range(String price_range) {
		this.price_range = price_range;
	}
	public String getHours() {
		return hours;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public String getEdu() {
		return edu;
	}
	public void setEdu(String edu) {
		this.edu = edu;
	}
	public int getIshoused() {
		return ishoused;
	}
	public void setIshoused(int ishoused) {
		this.ishoused = ishoused;
	}
	public String getOthre() {
		return othre;
	}
	public void setOthre(String othre) {
		this.othre = othre;
	}
}
