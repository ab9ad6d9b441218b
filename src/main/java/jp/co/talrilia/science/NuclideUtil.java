/*
 * Computes radioactive decay as v0 times 2 raised to minus elapsed time over half-life. The
 * elapsed time dt is given in days and is converted into the half-life's unit first. A second
 * overload builds the half-life from a mantissa and a power-of-ten exponent.
 */
package jp.co.talrilia.science;

import jp.co.talrilia.base.util.BsMessageCreator;

public final class NuclideUtil {
    private NuclideUtil(){
    }
    
    public static final String UNIT_Y = "Y";
    public static final String UNIT_M = "M";
    public static final String UNIT_D = "D";
    public static final String UNIT_H = "H";
    public static final String UNIT_S = "S";
    public static final String [] units = { UNIT_Y, UNIT_M, UNIT_D, UNIT_H, UNIT_S};
    
    public static final double yearDays = 365.0;
    /**
     * Average month length in days, used to turn dt in days into months.
     */
    public static final double monthDays = 30.4;
    public static final double hours = 24;
    
    public static final String MSG_半減期単位_0_は未対応です = "半減期単位 {0} は未対応です。";
    
    /**
     * 放射性減衰式
     */
    public static double calcAttenuationValue( double halfLife, 
            String unit, double v0, double dt )throws Exception{
        double vt = 0;
        // Negating dt makes the exponent negative, so the value shrinks as time passes.
        dt = dt * -1;
        if( UNIT_Y.equals(unit) ){
            vt = v0 * Math.pow(2, ( dt / yearDays )/ halfLife );
        }else if(UNIT_M.equals(unit)) {
            vt = v0 * Math.pow(2, ( dt / monthDays)/ halfLife );
        }else if(UNIT_D.equals(unit)) {
            // Example: halfLife 1, unit D, v0 100, dt 2 gives 100 * 2^(-2) = 25.
            vt = v0 * Math.pow(2, ( dt )/ halfLife );
        }else if(UNIT_H.equals(unit)) {
            // Days times 24 gives hours, so with halfLife 12 (hours) and dt 1 the result is v0 *
            // 2^(-2).
            vt = v0 * Math.pow(2, ( dt * hours )/ halfLife );
        }else{
        	// Any unit other than Y, M, D or H, including S and null, ends here and raises an
        	// exception with the unit bound into the message.
        	String msg = BsMessageCreator.getInstance().bindMessage( MSG_半減期単位_0_は未対応です,unit);
        	throw new Exception( msg );
        }
        return vt;
    }
    
    public static double calcAttenuationValue( double halfLifeN,int halfLifeE, String unit, double v0, double dt )throws Exception{
        // Example: halfLifeN 1.5 and halfLifeE 3 give a half-life of 1500 in the given unit.
        double halfLife = halfLifeN * Math.pow(10,halfLifeE);
        return calcAttenuationValue(halfLife,unit,v0,dt);
    }

}
