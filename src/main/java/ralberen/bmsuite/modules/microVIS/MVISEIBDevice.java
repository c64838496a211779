/*
 * Holds one group-address entry with name, type, object number and enable switches, read from an
 * XML element or set through the setters. normalize zero-pads the address and replaces spaces in
 * the name, eibToInt packs an address into one number, and flags combines the switches into a flag
 * value.
 */
package ralberen.bmsuite.modules.microVIS;

import org.jdom.Element;

public class MVISEIBDevice {

	private String	grp_adr	=	"";
	private String	hgrp_adr=	"";
	private String	name	=	"";
	private int		type	=	1;
	private boolean	edit	=	false;
	private int     objnr   =   -1;
	public int     objnrtmp =   -1;
	private boolean	init	=	false;

	private boolean sendenable =true;
	private boolean recvenable=true;
	private boolean commenable=true;
	private boolean append	=	false;

	// Nullkonstruktor
	public MVISEIBDevice() {
	}
	// Konstruktor fuer EIB Device
	public MVISEIBDevice(Element node){

		// Any failure, such as non-numeric type or objnr text or an address normalize cannot
		// parse, silently ends reading, leaving later fields at their defaults, e.g. a bad type
		// leaves objnr at -1; the enable switches turn off only for text "0", init and append on
		// only for "1".
		try{
			Element sub=node.getChild("name");
			if(sub!=null)name=sub.getText();
			sub=node.getChild("grp");
			if(sub!=null)grp_adr=sub.getText();
			sub=node.getChild("hgrp");
			if(sub!=null)hgrp_adr=sub.getText();
			sub=node.getChild("type");
			if(sub!=null && sub.getText().length()>0){
				type=Integer.parseInt(sub.getText());
			}

			sub=node.getChild("objnr");
			if(sub!=null && sub.getText().length()>0){
				objnr=Integer.parseInt(sub.getText());
			}

			sub=node.getChild("init");
			if(sub!=null && sub.getText().equals("1")){
				init=true;
			}
			sub=node.getChild("senden");
			if(sub!=null && sub.getText().equals("0")){
				sendenable=false;
			}
			sub=node.getChild("recven");
			if(sub!=null && sub.getText().equals("0")){
				recvenable=false;
			}
			sub=node.getChild("commen");
			if(sub!=null && sub.getText().equals("0")){
				commenable=false;
			}
			sub=node.getChild("append");
			if(sub!=null && sub.getText().equals("1")){
				append=true;
			}

			normalize();
		}catch(Exception e){
		}
	}
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getGroupAdress(){
		return grp_adr;
	}
	public void setGroupAdress(String grp_adr){
		// normalize throws on an address that is not numbers separated by slashes, after the raw
		// value is already stored.
		this.grp_adr=grp_adr;
		normalize();
	}
	public String getHGroupAdress(){
		return hgrp_adr;
	}
	public void setHGroupAdress(String grp_adr){
		this.hgrp_adr=grp_adr;
	}
	public int getType(){
		return type;
	}
	public void setType(int type){
		this.type=type;
	}
	public boolean isEdit(){
		return edit;
	}
	public void setEdit(boolean edit){
		this.edit=edit;
	}
	public boolean isAppend(){
		return append;
	}
	public void setAppend(boolean append){
		this.append=append;
	}

	public boolean isInit(){
		return init;
	}
	public void setInit(boolean init){
		this.init=init;
	}

	public void setsenden(boolean en){
		sendenable=en;
	}
	public boolean issenden(){
		return sendenable;
	}

	public void setrecven(boolean en){
		recvenable=en;
	}
	public boolean isrecven(){
		return recvenable;
	}
	public boolean iscommen(){
		return commenable;
	}
	public void setcommen(boolean en){
		commenable=en;
	}

	public String toString(){
		return grp_adr+"";
	}

	/**
	 * Three parts a/b/c pack as a<<11 + b<<8 + c after clamping to 15, 7 and 255, e.g. "1/2/3"
	 * gives 2048+512+3 = 2563; two parts a/b pack as a<<11 + b with b clamped to 2047, e.g.
	 * "1/300" gives 2348; null or malformed input returns 0.
	 */
	public static int eibToInt(String eib){
		try{
			int res=0;
			String[] parts=eib.split("\\/");
			if(parts.length>=3){
				int hi=Integer.parseInt(parts[0]);
				int mi=Integer.parseInt(parts[1]);
				int li=Integer.parseInt(parts[2]);

				if(hi>15)hi=15;
				if(mi>7)mi=7;
				if(li>255)li=255;

				res=(hi<<11);
				res=res+(mi<<8);
				res=res+(li);
			}else{
				int hi=Integer.parseInt(parts[0]);
				int li=Integer.parseInt(parts[1]);

				if(hi>15)hi=15;
				if(li>2047)li=2047;

				res=(hi<<11);
				res=res+li;
			}
			return res;

		}catch(Exception e){
			return 0;
		}
	}

	// combine the object flags from the enable switches
	public int flags(){
		// With all three switches on, either starting value ends at 223 (0xDF), since 199 is 0xC7
		// and 3 lies within 0xC7.
		int flags=199;
		if(MicroVISModul.id.equals("MicroVIS2"))flags=3;
		if(isrecven())flags|=0x10;
		if(issenden())flags|=8;
		if(iscommen())flags|=0xc7;
		return flags;
	}

	/**
	 * Three-part addresses become two, two and three digits, e.g. "1/2/3" gives "01/02/003";
	 * two-part ones pad the second part to four digits, so "1/5" gives "01/0005".
	 */
	public void normalize(){
		String[] parts=grp_adr.split("\\/");
		if(parts.length>=3){
			int hi=Integer.parseInt(parts[0]);
			int mi=Integer.parseInt(parts[1]);
			int li=Integer.parseInt(parts[2]);

			if(hi>15)hi=15;
			if(mi>7)mi=7;
			if(li>255)li=255;

			String adr="";
			if(hi<10)adr=adr+"0";
			adr=adr+hi+"/";
			if(mi<10)adr=adr+"0";
			adr=adr+mi+"/";
			if(li<100)adr=adr+"0";
			if(li<10)adr=adr+"0";
			adr=adr+li;

			grp_adr=adr;
		}
		else{
			int hi=Integer.parseInt(parts[0]);
			int li=Integer.parseInt(parts[1]);

			if(hi>15)hi=15;
			if(li>2047)li=2047;

			String adr="";
			if(hi<10)adr=adr+"0";
			adr=adr+hi+"/";
			if(li<1000)adr=adr+"0";
			if(li<100)adr=adr+"0";
			if(li<10)adr=adr+"0";
			adr=adr+li;

			grp_adr=adr;
		}
		name=name.replace(' ','_');
	}
	public int getObjnr() {
		return objnr;
	}
	public void setObjnr(int type) {
		this.objnr = type;
	}

}
