/*
 * Provides one of the eight resize grips of an MVISComponent: a hidden, opaque black label whose
 * cursor comes from its compass position. Each drag step converts the pointer offset to unzoomed
 * pixels, moves the matching edges of the target's internal bounds, clamps them and writes them
 * back with setIBounds. It then shows the dragged edge's coordinate in the status panel and marks
 * the page as changed.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;

public class MVISResizeHandle extends JLabel implements MouseMotionListener {
	/**
	 * A grip with this position gets no resize cursor, and a drag only re-clamps and re-sets the
	 * target's current bounds.
	 */
	public final static int MVIS_POSITION_INV = -1;
	
	public final static int MVIS_POSITION_NW = 0;
	public final static int MVIS_POSITION_N = 1;
	public final static int MVIS_POSITION_NE = 2;
	
	public final static int MVIS_POSITION_W = 3;
	public final static int MVIS_POSITION_E = 4;
	
	public final static int MVIS_POSITION_SW = 5;
	public final static int MVIS_POSITION_S = 6;
	public final static int MVIS_POSITION_SE = 7;
	
	protected MVISComponent target=null;
	protected int position=MVIS_POSITION_INV;
	
	public MVISResizeHandle(int position, MVISComponent target) {
		super();
		this.target=target;
		this.position=position;
		setBackground(Color.black);
		setVisible(false);
		setOpaque(true);
		addMouseMotionListener(this);
		
		switch (position) {
			case MVIS_POSITION_NW:
				this.setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
				break;
			case MVIS_POSITION_N:
				this.setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
				break;
			case MVIS_POSITION_NE:
				this.setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
				break;
			case MVIS_POSITION_W:
				this.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
				break;
			case MVIS_POSITION_E:
				this.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
				break;
			case MVIS_POSITION_SW:
				this.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
				break;
			case MVIS_POSITION_S:
				this.setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
				break;
			case MVIS_POSITION_SE:
				this.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
				break;
		}
		
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Any exception, for example from a null target, drops this drag step without a message.
		try {
			// MouseEvent coordinates are relative to this grip and in zoomed screen pixels, so
			// dividing by the zoom factor gives target units; at zoom 2.0 a 10-pixel drag becomes
			// 5.
			double zf=MicroVISModul.desktop.getWorkspace().getZoomFactor();
			int mx=e.getX();
			int my=e.getY();
			mx=(int)(mx/zf);
			my=(int)(my/zf);
			Rectangle ib = target.getIBounds();
			int x=ib.x;
			int y=ib.y;
			int w=ib.width;
			int h=ib.height;
			switch (position) {
				case MVIS_POSITION_NW:
					w-=mx;
					h-=my;
					y+=my;
					x+=mx;
					break;
				case MVIS_POSITION_N:
					h-=my;
					y+=my;
					break;
				case MVIS_POSITION_NE:
					w+=mx;
					y+=my;
					h-=my;
					break;
				case MVIS_POSITION_W:
					w-=mx;
					x+=mx;
					break;
				case MVIS_POSITION_E:
					w+=mx;
					break;
				case MVIS_POSITION_SW:
					w-=mx;
					h+=my;
					x+=mx;
					break;
				case MVIS_POSITION_S:
					h+=my;
					break;
				case MVIS_POSITION_SE:
					w+=mx;
					h+=my;
					break;
			}
			// West-side grips keep the right edge r fixed and stop the left edge 2 pixels short of
			// it: bounds x=10, width=20 give r=30, and a drag of +25 makes x=35, clamped to 28, so
			// the width becomes 2.
			if (position==MVIS_POSITION_NW || position==MVIS_POSITION_W || position==MVIS_POSITION_SW) {
				int r=ib.x+ib.width;
				if (x<0) x=0;
				if (x>r-2) x=r-2;
				w=r-x;
			}
			// The same rule for north-side grips, with the bottom edge b kept fixed.
			if (position==MVIS_POSITION_NW || position==MVIS_POSITION_N || position==MVIS_POSITION_NE) {
				int b=ib.y+ib.height;
				if (y<0) y=0;
				if (y>b-2) y=b-2;
				h=b-y;
			}
			// Enforces a 2 by 2 minimum and keeps the rectangle inside a 160 by 128 area by
			// trimming the width or height.
			if (w<2) w=2;
			if (h<2) h=2;
			if (x<0) x=0;
			if (x>159) x=159;
			if (y>127) y=127;
			if (x+w>160) w=160-x;
			if (y<0) y=0;
			if (y+h>128) h=128-y;
			target.setIBounds(new Rectangle(x,y,w,h));
			// mx/my are reused for the pixel of the dragged edge or corner, with NW keeping the
			// top-left corner; the E grip on bounds (10,10,25,20) shows 34/19.
			mx=x;
			my=y;
			switch (position) {
				case MVIS_POSITION_N:
					mx+=w/2-1;
					break;
				case MVIS_POSITION_NE:
					mx+=w-1;
					break;
				case MVIS_POSITION_W:
					my+=h/2-1;
					break;
				case MVIS_POSITION_E:
					my+=h/2-1;
					mx+=w-1;
					break;
				case MVIS_POSITION_SW:
					my+=h-1;
					break;
				case MVIS_POSITION_S:
					my+=h-1;
					mx+=w/2-1;
					break;
				case MVIS_POSITION_SE:
					my+=h-1;
					mx+=w-1;
					break;
			}
			MicroVISModul.desktop.getWorkspace().getPagePanel().getStatusPanel().coords_label.setText(mx+"/"+my);
			MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().setChanged(true);
		} catch (Exception ex) {
			
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Do nothing
	}

}
