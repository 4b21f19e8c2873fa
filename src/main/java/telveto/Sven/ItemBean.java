package telveto.Sven;

/**
 * One row of table "map", as Sven's bookmark list reads it.
 */
public class ItemBean {

	private String id;	// _id
	private String a;	// s1 種類 (0, 1 en_tap.html, 2 drive.html)
	private String b;	// s2 名前
	private String c;	// s3 URL
	private long d;		// s4 保存時刻

	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	public String getA() {
		return a;
	}
	public void setA(String a) {
		this.a = a;
	}
	public String getB() {
		return b;
	}
	public void setB(String b) {
		this.b = b;
	}
	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}
	public void setD(long d) {
		this.d = d;
	}
}
