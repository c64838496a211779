package ralberen.bmsuite.modules.microVIS.compiler;

import ralberen.bmsuite.core.BMProgressDialog;

/**
 * The Compiler for the MicroVIS Module.
 */
public class MVISCompiler extends Thread
{

    /** a progress dialog */
    protected BMProgressDialog progress = null;
    /** an error */
    protected boolean error = false;

    /**
     * Default Constructor
     * @param progress a Progress Dialog
     */
    public MVISCompiler(BMProgressDialog progress)
    {
        super();
        // May be null. The no-argument constructor never sets it.
        this.progress = progress;
    }

    /**
     * Default Constructor
     */
    public MVISCompiler()
    {
        super();
    }

    /**
     * This Method is needed for determing if an Error
     * occured during compilation and upload
     * @return <code>True</code> if an error occurred, otherwise <code>False</code>
     */
    public boolean getError()
    {
        // Only meaningful once the thread has run. It starts false.
        return error;
    }
}
