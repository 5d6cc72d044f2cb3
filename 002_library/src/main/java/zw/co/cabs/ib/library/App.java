/*
 * Entry point that only prints a fixed greeting to standard output.
 */
package zw.co.cabs.ib.library;

public class App {
    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
