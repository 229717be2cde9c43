/*
 * Starts the program by passing the command-line arguments unchanged to MainAccess.main.
 */
package com.weltavex;

public class App {
	public static void main(String[] args) {		 
        MainAccess.main(args);
        
    }

}
