/*
 * Holds one group-address entry (name, address, listening address, type, object number and several
 * flags) that can be loaded from an XML element, and keeps its address in a zero-padded form. The
 * element constructor and setGroupAdress both end in normalize, which reparses the address and
 * rewrites it. eibToInt packs an address string into one integer without touching any instance.
 */
package ralberen.bmsuite.modules.MicroFM;

import org.jdom.Element;

public class MicroFMEIBDevice {
	private String grp_adr = "";
	private String hgrp_adr = "";
	private String name = "";
	private int type = 1;
	private boolean edit = false;
	private int objnr = -1;
	private boolean init = false;
	private boolean sendenable = true;
	private boolean recvenable = true;
	private boolean commenable = true;
	private boolean append = false;
	
	public MicroFMEIBDevice() {}
	/**
	 * Missing children leave the defaults. Type and objnr are parsed only when nonempty, init and
	 * append turn on only for "1", and the three enable flags turn off only for "0". Any exception
	 * is swallowed and leaves every later field at its default, for example a non-numeric type, or
	 * an empty or unparsable grp that makes normalize throw.
	 */
	public MicroFMEIBDevice(Element node) {
		try {
			Element obj;
			obj = node.getChild("name");
			if(obj!=null)
				this.name = obj.getText().replace(' ', '_');
			obj = node.getChild("grp");
			if(obj!=null)
				this.grp_adr = obj.getText();
			obj = node.getChild("hgrp");
			if(obj!=null)
				this.hgrp_adr = obj.getText();
			obj = node.getChild("type");
			if(obj!=null)
				if(obj.getText().length()>0)
					this.type = Integer.parseInt(obj.getText());
			obj = node.getChild("objnr");
			if(obj!=null)
				if(obj.getText().length()>0)
					this.objnr = Integer.parseInt(obj.getText());
			obj = node.getChild("init");
			if(obj!=null)
				if(obj.getText().equals("1"))
					this.init = true;
			obj = node.getChild("senden");
			if(obj!=null)
				if(obj.getText().equals("0"))
					this.sendenable = false;
			obj = node.getChild("recven");
			if(obj!=null)
				if(obj.getText().equals("0"))
					this.recvenable = false;
			obj = node.getChild("commen");
			if(obj!=null)
				if(obj.getText().equals("0"))
					this.commenable = false;
			obj = node.getChild("append");
			if(obj!=null)
				if(obj.getText().equals("1"))
					this.append = true;
			normalize();
		}
		catch(Exception e) {}
	}
	
	public String getName() {return this.name;}
	public void setName(String name) {this.name = name.replace(' ', '_');}
	public String getGroupAdress(){return this.grp_adr;}
	public void setGroupAdress(String grp_adr) {this.grp_adr = grp_adr;normalize();}
	public String getHGroupAdress(){return this.hgrp_adr;}
	public void setHGroupAdress(String grp_adr) {this.hgrp_adr = grp_adr;}
	public int getType(){return this.type;}
	public void setType(int type) {this.type = type;}
	public boolean isEdit(){return this.edit;}
	public void setEdit(boolean edit) {this.edit = edit;}
	public boolean isAppend(){return this.append;}
	public void setAppend(boolean append) {this.append = append;}	
	public boolean isInit(){return this.init;}
	public void setInit(boolean init) {this.init = init;}
	public void setsenden(boolean en){this.sendenable = en;}
	public boolean issenden() {return this.sendenable;}
	public void setrecven(boolean en){this.recvenable = en;}
	public boolean isrecven() {return this.recvenable;}	
	public boolean iscommen() {return this.commenable;}
	public void setcommen(boolean en){this.commenable = en;}
	public int getObjnr() {return this.objnr;}
	public void setObjnr(int type) {this.objnr = type;}
	
	public String toString() {
		return "" + grp_adr;
	}
	
	/**
	 * Three parts pack as hi<<11 + mi<<8 + li, so "1/2/3" gives 2048+512+3=2563. Two parts pack as
	 * hi<<11 + li, so "1/5" gives 2048+5=2053. Parts above the limits are clamped first, and any
	 * parse failure, or a one-part string, returns 0.
	 */
	public static int eibToInt(String eib) {
		try {
			int res = 0;
			String[] parts = eib.split("\\/");
			if(parts.length>=3) {
				int hi,mi,li;
				hi = Integer.parseInt(parts[0]);
				mi = Integer.parseInt(parts[1]);
				li = Integer.parseInt(parts[2]);
				if(hi>15)
					hi = 15;
				if(mi>7)
					mi = 7;
				if(li>255)
					li = 255;				
				res = hi << 11;
				res += mi << 8;
				res += li;
			}
			else {				
				int hi,li;
				hi = Integer.parseInt(parts[0]);
				li = Integer.parseInt(parts[1]);
				if(hi>15)
					hi = 15;
				if(li>2047)
					li = 2047;
				res = hi << 11;
				res += li;
			}
			return res;
		}
		catch(Exception e) {
			return 0;
		}
	}
	
	//normalize groupadress.
	public void normalize() {	
		// Unlike eibToInt, nothing is caught here: an empty or non-numeric address throws to the
		// caller before grp_adr or name change.
		String[] parts = grp_adr.split("\\/");
		if(parts.length>=3) {
			int hi,mi,li;
			hi = Integer.parseInt(parts[0]);
			mi = Integer.parseInt(parts[1]);
			li = Integer.parseInt(parts[2]);
			if(hi>15)
				hi = 15;
			if(mi>7)
				mi = 7;
			if(li>255)
				li = 255;
			// Pads to two, two and three digits, so "1/2/3" becomes "01/02/003".
			String adr = "";
			if(hi<10)adr+="0";
			adr+=hi+"/";
			if(mi<10)adr+="0";
			adr+=mi+"/";
			if(li<100)adr+="0";
			if(li<10)adr+="0";
			adr+=li;
			grp_adr = adr;
		}
		else {
			int hi,li;
			hi = Integer.parseInt(parts[0]);
			li = Integer.parseInt(parts[1]);
			if(hi>15)
				hi = 15;
			if(li>2047)
				li = 2047;
			// Pads to two and four digits, so "1/5" becomes "01/0005".
			String adr = "";
			if(hi<10)adr+="0";
			adr+=hi+"/";
			if(li<1000)adr+="0";
			if(li<100)adr+="0";
			if(li<10)adr+="0";
			adr+=li;
			grp_adr = adr;
		}
		name = name.replace(' ', '_');
	}
}
