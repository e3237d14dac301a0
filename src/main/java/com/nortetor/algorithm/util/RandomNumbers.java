/*
 * Replaces java.util.Random's bit supply with a mix of three 64-bit generators: a multiply-add
 * step, an xorshift step and a multiply-with-carry step, combined in nextLong. Every inherited
 * method that draws through next(bits) uses this mix. A lock serialises all state updates, so one
 * instance can be shared between threads.
 */
package com.nortetor.algorithm.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RandomNumbers extends java.util.Random {
    
    private static final long serialVersionUID = -5974880786084237489L;
    private Lock lock;
    private long xorShiftState;
    private long multiplyCarryState;
    private long lcgState;
    
    public RandomNumbers(long seed) {
        this.lock = new ReentrantLock();
        this.xorShiftState = 4101842887655102017L;
        this.multiplyCarryState = 1L;
        
        // The lock is reentrant, so the nextLong calls below can take it again while the
        // constructor holds it.
        this.lock.lock();
        
        try {
            this.lcgState = xorShiftState ^ seed;
            
            // Each call advances all three states. Copying lcgState into the xorshift state, and
            // then that into the carry state, carries the seed into all three generators.
            this.nextLong();
            this.xorShiftState = this.lcgState;
            this.nextLong();
            this.multiplyCarryState = this.xorShiftState;
            this.nextLong();
            
        } finally {
            this.lock.unlock();
        }
        
    }
    
    public RandomNumbers() {
        this(System.nanoTime());
    }
    
    @Override
    public long nextLong() {
        this.lock.lock();
        
        try {
            this.lcgState = 0x27bb2ee687b0b0fdL * this.lcgState + 0x61c8864680b583ebL;
            this.xorShiftState ^= this.xorShiftState >>> 17;
            this.xorShiftState ^= this.xorShiftState << 31;
            this.xorShiftState ^= this.xorShiftState >>> 8;
            this.multiplyCarryState = 0xffffda61L * (this.multiplyCarryState & 0xffffffffL)
                    + (this.multiplyCarryState >>> 32);
            // Shift binds before XOR, so this is lcgState ^ (lcgState << 21).
            long result = this.lcgState ^ this.lcgState << 21;
            
            result ^= result >>> 35;
            result ^= result << 4;
            result += this.xorShiftState;
            result ^= this.multiplyCarryState;
            return result;
        } finally {
            this.lock.unlock();
        }
    }
    
    @Override
    protected int next(int bits) {
        // Subtraction binds before the shift, so this keeps the top bits: with bits = 32 it shifts
        // by 32 and returns the high half.
        return (int) (this.nextLong() >>> 64 - bits);
    }
}
