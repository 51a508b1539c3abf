/*
 * A minimal probe target: it listens on port 9000 forever and answers each connection with one
 * Java-serialized string before closing it.
 */
package com.dalritra.casp.client;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class ProbeServerSocket {  
  

    /**
     * Each accepted connection gets one serialized "hello" string and is then closed.
     */
    public static void main(String[] args) throws IOException {  
        ServerSocket server = new ServerSocket(9000);  
  
        ObjectOutputStream oos = null;  
  
        for (;;) {  
            Socket clientSocket = server.accept();  
            // A new ObjectOutputStream is created per connection, because each stream writes its
            // own header that the reader must receive first.
            oos = new ObjectOutputStream(clientSocket.getOutputStream());  
            oos.writeObject("hello");  
            oos.flush();  
            clientSocket.close();
        }  
    }  
}
