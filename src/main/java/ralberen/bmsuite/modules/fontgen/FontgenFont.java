package ralberen.bmsuite.modules.fontgen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Bitmap font with 256 character slots. Each slot has a width, an active flag and a row-major
 * pixel bitmap of height "high".
 */
public class FontgenFont
{

	public int high = 0;
	public int[] width;
	/**
	 * Pixel (x, y) of character c is bit x + y*width[c]. Rows are sized from maxw, so a width may
	 * grow up to maxw without reallocation.
	 */
	public byte array[][];
	public boolean[] active;
	public boolean changed = false;
	public int maxw = 0;
	public int copywidth = 0;
	private byte copyarray[]=null;


	
//  Font anhand einer Datei erzeugen		
public FontgenFont(RandomAccessFile f) throws IOException
	{

	maxw=0;
	width = new int[256];
	active = new boolean[256];

	// Wertet den Dateiinhalt aus
 	try {

 		// Lies den Pointer auf das Leerzeichen
 		f.seek(64);
 		// File layout: bytes 0 to 511 hold 256 little-endian pointers. Offset 64 is the entry for
 		// character 32. Each pointer leads to a width byte followed by the bitmap; byte 512 holds
 		// the height.
 		int spacepnt = f.readUnsignedByte() + (f.readUnsignedByte()<<8);

 		// Lies die Zeichenhöhe aus dem Header
 	 	f.seek(512);
 	 	high = f.readUnsignedByte();

 	 	for (int i=0; i<256; i++)
 	 		{

 	 		// Wenn der Eintrag nicht auf das Leerzeichen zeigt gehen wir davon aus, daß das Zeichen vorhanden ist und es wird mit eingelesen
 	 		f.seek(i*2);
 	 		// In Byte Reihenfolge einlesen
 	 		int pnt = f.readUnsignedByte();
 	 		pnt+=f.readUnsignedByte()<<8;

 	 		// Inactive characters share the space entry, so sharing it marks them inactive. The
 	 		// space itself stays active.
 	 		if (pnt!=spacepnt || i==32) active[i] = true;
 	 		f.seek(pnt);
 	 		width[i] = f.readUnsignedByte();
 	 		}

 	 	// Character 255 is never active, whatever the file says.
 	 	active[255]=false;

 		// Nun, da wir alle Zeichenbreiten haben ... maximale Wert erkennen
 	 	// und im gleichen Schritt Array initialisieren
 	 	for (int i=0; i<256; i++)
 	 		{
 	 		if (width[i]>maxw) maxw = width[i];
 	 		}

 		// Each bitmap needs (high*maxw)/8 + 1 bytes; high 16 and maxw 12 give 192/8 + 1 = 25
 		// bytes.
 		array = new byte[256][((high*maxw)/8)+1];

 	 	// This second pass is needed because the row size is only known once every width has been
 	 	// read.
 	 	for (int i=0; i<256; i++)
 	 		{

 	 		// Lese Zeicheninformationen aus
 	 		f.seek(i*2);
 	 		int pnt = f.readUnsignedByte() + (f.readUnsignedByte()<<8);
 	 		f.seek(pnt);
 	 		width[i] = f.readUnsignedByte();
 	 		f.read(array[i],0,((high*width[i])/8)+1);
 	 		}


 		f.close(); 
 		changed = false;

 	 	} 
 	catch (IOException e) 
 		{
 		try { f.close(); } catch (IOException e2) {}
 		throw e;
 		}
 	;
	}



//  Initialisiere einen Grafik-Puffer mit dem zugrunde liegenden Font    
public FontgenFont(Font newfont)
	{

	width = new int[256];        
	changed = true;
	maxw = 0;
	active = new boolean[256];


	BufferedImage doublebuffer = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);	
	Graphics2D g = doublebuffer.createGraphics();

	// Initialisiere den Grafik-Kontext
	

	g.setColor(Color.cyan);

	g.setPaintMode();
	g.setBackground(Color.darkGray);


	g.setFont(newfont);

	// Lese die Dimensionen des Fonts
	high = g.getFontMetrics().getHeight()+1;	

	for (int i=0; i<256; i++)
		{
		width[i] = g.getFontMetrics().charWidth(i);
		}
	// The glyph is drawn with its baseline at y = point size.
	int adj = newfont.getSize();


	// Bestimme maximale Breite eines Buchstabens
 	for (int i=0; i<256; i++)
 	 	{
 	 	if (maxw<width[i]) maxw = width[i];
 	 	}


 		array = new byte[256][((high*maxw)/8)+1];

 	 	for (int i=0; i<256; i++)
 	 		{

 	 		String st = "" + (char) i;

 	 		g.setColor(Color.white);
 	 		g.fillRect(0,0,width[i],high);

			// alles muss weiß sein....


 	 		g.setColor(Color.black);
 	 		g.drawString(st,0,adj);

 	 		for (int j=0; j<high; j++)
 	 			{
 	 			for (int k=0; k<width[i]; k++)
 	 				{
 	 				int tmp = doublebuffer.getRGB(k,j);
 	 				// getRGB returns -1 for opaque white, so any other colour sets the pixel.
 	 				if (tmp != -1) setbit((char) i,k+(j*width[i]),true);
 	 					else setbit((char) i,k+(j*width[i]),false);
 	 				}
 	 			}
 	 		}	


 
	// Initialisiere die "aktiv" Werte nur für die Buchstaben, die sich von Zeichen 0 unterscheiden
 	for (int i=1; i<255; i++)
 		{
 		// Characters rendered identically to character 0 are treated as undefined.
 		active[i]= !isequal((char) 0,(char) i);
 		}

	active[0]=false;
	active[255]=false;

	// Nicht druckbare ASCII off
	active[9]=false;
	active[10]=false;
	active[13]=false;


	// Nun, alle bis jetzt nicht definierten Buchstaben
	// übernehmen die Breite des Leerzeichens
 		for (int i=0; i<255; i++)
 			{
 			if (!active[i])
 				{
 				// Undefined characters copy the space glyph, matching how save maps them to the
 				// space entry.
 				width[i]=width[32];
 				for (int j=0; j<(((high*width[32])/8)+1); j++)
 					{
 					array[i][j]=array[32][j];
 					}
 				}
 			}


// Nun machen wir die Spezialzeichen ... alle ab 127 inaktiv, außer 176, 196, 214, 220, 223, 228, 246 und 252
	int i;
	for (i=127; i<176; i++) active[i]=false;
	for (i=177; i<196; i++) active[i]=false;
	for (i=197; i<214; i++) active[i]=false;
	for (i=215; i<220; i++) active[i]=false;
	for (i=221; i<223; i++) active[i]=false;
	for (i=224; i<228; i++) active[i]=false;
	for (i=229; i<246; i++) active[i]=false;
	for (i=247; i<252; i++) active[i]=false;
	for (i=253; i<256; i++) active[i]=false;



	}
	

// Lese ein Bit aus einem Zeichen
public boolean getbit(char chr,int bitnum)
	{
	// Bits are packed MSB first: bit 0 is 0x80 of byte 0, and bit 9 is 0x40 of byte 1.
	if ( (array[chr][bitnum>>3] & ( 1<<( 7-(bitnum&7) ) ) ) !=0) return true;
		else return false;
	}



// Lese ob ein Zeichen "aktiv" ist
public boolean isactive( char chr)
	{
	return active[chr];
	}


// Setze ein Zeichen "inaktiv"
public void disactive( char chr)
	{
	active[chr]=false;
	changed = true;
	}


// Setze ein Zeichen "aktiv"
public void makeactive( char chr)
	{
	active[chr]=true;
	changed = true;
	}


// Vergleiche zwei Zeichen 
public boolean isequal(char ch1,char ch2)
	{
	if (width[ch1]!=width[ch2]) return false;
	for (int i=0; i<(((high*width[ch1])/8)+1); i++)
		{
		if (array[ch1][i]!=array[ch2][i]) return false;
		}
	return true;
	}

// Setze ein Bit innerhalb eines Zeichen
public void setbit(char chr, int bitnum, boolean value)
	{
	changed = true;

	if (value) array[chr][bitnum>>3] |= (1<<(7-(bitnum&7)) ); 
		else array[chr][bitnum>>3] &= (~(1<<(7-(bitnum&7)) ));
	}


// Bit innerhalb einer Zeichens umdrehen
public void togglebit(char chr,int bitnum)
	{
	changed = true;

	array[chr][bitnum>>3] ^= 1<<(7-(bitnum&7));	
		
	}


// Neu Format Datei speichern
public void save(RandomAccessFile f) throws IOException
	{
	try{
		int curpnt = 512;
		int spacepnt = 0;

		f.seek(0);
		// Truncating to 512 drops older content, so the file length always marks the next free
		// offset.
		f.setLength(curpnt); 
		f.seek(curpnt);
		f.writeByte(high);
		curpnt++;

	 	for (int i=0; i<256; i++)
	 		{
	 		// Sollte das Zeichen gespeichert werden ...
	 		if (active[i])
					{

					// If space is inactive, spacepnt stays 0 and unused entries point to offset 0.
					if (i==32) spacepnt=curpnt;

					// Abspeicher der Information
					f.seek(curpnt);
			 		f.writeByte(width[i]);
			 		f.write(array[i],0,((high*width[i])/8)+1);

			 		// Eintrag auf diese Zeichenposition
			 		f.seek(i*2);
					// Low byte first, matching the reader; offsets must stay below 65536.
					f.writeByte(curpnt&255);
					f.writeByte(curpnt>>8);

					// Die aktuelle Dateigröße ist der neue Einsprungspunkt
					curpnt = (int) f.length();

					}	
	 		}

	 	// Nun legen wir alle nicht verwendeten Zeichen auf das Leerzeichen
	 	for (int i=0; i<256; i++)
	 		{
	 		if (!active[i])
	 			{
	 			f.seek(i*2);
				f.writeByte(spacepnt&255);
				f.writeByte(spacepnt>>8);
	 			}
	 		}


	 	f.setLength(curpnt); 
	 	// The caller's file is closed here.
	 	f.close();
		changed = false;
 		}
	catch (IOException e) 
 		{
 		try { f.close(); } catch (IOException e2) {}
 		throw e;
 		}
	}



// Zeichen in der Matrix einfügen
private void arrayinsert(char chr,int pos,int cnt)
	{
	int i=0;
	// Bits shift upward by cnt starting from the end, so none are overwritten before being moved.
	// Bits past high*maxw are dropped, and pos to pos+cnt-1 ends up cleared.
	for (i=(high*maxw)-1; i>=((pos+cnt)); i--)
		{
		setbit(chr,i,getbit(chr,i-cnt));
		}
	for (; i>=pos; i--)
		{
		setbit(chr,i,false);
		}
	}

/**
 * Bits shift down by cnt from pos; the last cnt bits keep their old values.
 */
private void arraydelete(char chr,int pos,int cnt)
	{
	int i=0;
	for (i=pos; i<(high*maxw); i++)
		{
		setbit(chr,i-cnt,getbit(chr,i));
		}
	}


/**
 * Row i starts at i*wi in the new layout. Widening 3 to 5 inserts 2 blank columns at the right end
 * of each row; narrowing cuts them from the right.
 */
public void changewidth(char chr,int wi)
	{
	int old = width[chr];
	width[chr]=wi;
	if (wi==old) return;
	changed=true;
	active[chr]=true;

	// Einfügen von Spalten(n)
	if (wi>old)
		{	
		for (int i=0; i<high; i++)
			{
			arrayinsert(chr,old+(i*wi),wi-old);
			}
		}
	else
		{		
		for (int i=0; i<high; i++)
			{
			arraydelete(chr,old+(i*wi),old-wi);
			}
		}
	}


public void removeleft(char ch)
	{
	// A width never drops below 1.
	if (width[ch]<=1) return;
	width[ch]-=1;
	changed=true;
	for (int i=0; i<high; i++)
		{
		arraydelete(ch,1+(i*width[ch]),1);
		}
	}


public void removeright(char ch)
	{
	if (width[ch]<=1) return;
	width[ch]-=1;
	changed=true;
	for (int i=0; i<high; i++)
		{
		arraydelete(ch,(i+1)*width[ch]+1,1);
		}
	}


public void addleft(char ch)
	{
	// The width is capped at maxw because bitmap rows are sized from it.
	if (width[ch]>=maxw) return;
	width[ch]+=1;
	changed=true;
	for (int i=0; i<high; i++)
		{
		arrayinsert(ch,(i*width[ch]),1);
		}
	}


public void addright(char ch)
	{
	if (width[ch]>=maxw) return;
	width[ch]+=1;
	changed=true;
	for (int i=0; i<high; i++)
		{
		arrayinsert(ch,((i+1)*width[ch])-1,1);
		}
	}


// Lösche eine Zeile unten
public void removebottom()
	{
	// Only the height shrinks; the bottom row's bits stay in the buffer.
	if (high<=1) return;
	high-=1;
	changed=true;
	}


// Lösche eine Zeile oben
public void removetop()
	{
	if (high<=1) return;
	changed=true;

	for (int i=0; i<255; i++)
		{
		if (width[i]>0)
			{
			// Deleting the first width bits removes the top row.
			arraydelete((char) i,width[i],width[i]);
			}
		}
	// Erst danach, da arraydelete bis high*maxw verschiebt
	high-=1;
	}


// Kopiert das Zeichen in den Pufferspeicher
public void copy(char ch)
	{
	if (isactive(ch))
		{
		copywidth=width[ch];
		// The copy keeps the height current at copy time. Inactive characters are not copied.
		copyarray = new byte[(copywidth*high/8)+1];
		for (int i=0; i<((copywidth*high/8)+1); i++)
			{
			copyarray[i]=array[ch][i];
			}
		}
	}



// Fügt das im Puffespeicher eingelesene Zeichen in das Zielzeichen ein
public void paste(char ch)
	{

	// Pasting does nothing until something has been copied.
	if (!(copywidth==0) && !(copyarray==null))
		{
		changed=true;
		width[ch]=copywidth;
		for (int i=0; i<((copywidth*high/8)+1); i++)
			{
			array[ch][i]=copyarray[i];
			}
		active[ch]=true;;
		}

	}


private int top(char ch)
	{

	// top returns the number of empty rows above the first set pixel; a zero-width character
	// counts as fully empty.
	if (width[ch]==0) return high;

	int i=0;
	for (i=0; !getbit(ch,i) && i<(width[ch]*high); i++)
		{
		}

	i/=width[ch];
	return i;

	}


// Liefert die Anzahl der Pixel die oben von allen Zeichen frei sind
public int toplines()
	{

	int topline = high;

	// The loop covers characters 0 to 254.
	for (char i=0; i<255; i++)
		{

		int j = top(i);
		if (j<topline) topline=j;
		}

	return topline;

	}


private int bot(char ch)
	{

	if (width[ch]==0) return high;
	int i=0;


	for (i=(width[ch]*high)-1; !getbit(ch,i) && i>0; i--)
		{
		}

	// The last set bit index becomes empty rows from the bottom. With width 4, high 3 and last bit
	// 5: 12-5-1 = 6, and 6/4 = 1 row.
	i=(width[ch]*high)-i-1;

	i/=width[ch];
	return i;

	}


// Liefert die Anzahl der Pixel die unten von allen Zeichen frei sind
public int botlines()
	{

	int botline = high;

	for (char i=0; i<255; i++)
		{

		int j = bot(i);
		if (j<botline) botline=j;
		}

	return botline;

}


// Liefert die Anzahl der für den Font benötigten Bytes
public int bytes()
	{
	// Matches save's layout: 512 table bytes and the height byte, then per active character a
	// width byte and its bitmap.
	int size = 512+1;


	for (char i=0; i<255; i++)
	 	{
		if (active[i])
			{
			// Breitenbyte
			size += 1;
			// Bitmatrix
			size += (high*width[i])/8 + 1;
			}
	 	}

	return size;
	}


public void down(char ch)
	{

	int i=0;

	// Each row moves down one, and the top row is cleared.
	for (i= (width[ch]*high)-1 ; i>=width[ch]; i--)
		{
		setbit(ch,i,getbit(ch,i-width[ch]));
		}
	for (; i>=0; i--)
		{
		setbit(ch,i,false);
		}
	}


public void up(char ch)
	{

	int i=0;

	// Each row moves up one, and the bottom row is cleared.
	for (i=0 ; i<(width[ch]*(high-1)); i++)
		{
		setbit(ch,i,getbit(ch,i+width[ch]));		
		}

	for (; i<(width[ch]*high); i++)
		{
		setbit(ch,i,false);
		}
	}


}
