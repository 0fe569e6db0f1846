/*
 * Opens the serial port whose name equals the given one, scanning the ports the RXTX library
 * reports. Returns null when no port matches or opening fails.
 */
package elneRix.uteis;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.util.Enumeration;

public class PortaCOM {

	public SerialPort getPortaCOM(String nome) 
	{
		try 
		{
			Enumeration<?> portList = CommPortIdentifier.getPortIdentifiers();

			while (portList.hasMoreElements()) {
				CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
				if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					if (portId.getName().equals(nome)) {
						// Claims the port under the owner name elneRix, waiting up to 2000 ms if
						// it is busy.
						return (SerialPort) portId.open("elneRix", 2000);
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return null;
	}
}
