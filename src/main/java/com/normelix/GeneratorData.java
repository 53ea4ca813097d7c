/*
 * Holds two mutable static integers, BARREL and SLIME, shared across the package.
 */
package com.normelix;

public class GeneratorData {
    static int BARREL = 10;
    static int SLIME = 20;

}
