/*
 * Hands out java.util.Random instances. Each create call normally returns a new one, but after
 * pseudoRandom(true, seed) every create call shares one lazily built instance, so a run can be
 * repeated from its seed.
 */
package com.nortetor.algorithm.util;

public class Random extends java.util.Random {
    
    private static final long serialVersionUID = 1L;
    static boolean pseudoRandom = false;
    static long seed;
    static Random rand = null;
    
    public Random() {
        super();
    }
    
    public Random(long seed) {
        super(seed);
    }
    
    public static void pseudoRandom(boolean on, long seed) {
        pseudoRandom = on;
        Random.seed = seed;
    }
    
    public static Random create() {
        if (!pseudoRandom)
            return new Random();
        else {
            synchronized (Random.class) {
                // Built once under the class lock; a later pseudoRandom call with a new seed does
                // not rebuild it.
                if (rand == null)
                    rand = new Random(seed);
                return rand;
            }
        }
    }
    
    public static Random create(long seed) {
        if (!pseudoRandom)
            return new Random(seed);
        else {
            synchronized (Random.class) {
                // In pseudo-random mode this seed argument counts only if this call builds the
                // shared instance.
                if (rand == null)
                    rand = new Random(seed);
                return rand;
            }
        }
        
    }
    
}
