package com.evdebex.Fragment.GeneralSearch;

/**
 * The JSS1 tab of Finalise: the JSS2 tab's list and actions, for the class JSS1.
 */
public class Finalise_Jss1 extends Finalise_Jss2 {

    @Override
    protected String classCode() {
        return "JSS1";
    }
}
