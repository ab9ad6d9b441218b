/*
 * Logs each print job attribute change as a single info message. Each line of the message holds
 * one attribute's category name, attribute name and value.
 */
package jp.co.talrilia.print;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintJobAttribute;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.event.PrintJobAttributeEvent;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;

import jp.co.talrilia.base.log.BsLoggableObject;

public class DcpPrintJobAttributeListener extends BsLoggableObject implements PrintJobAttributeListener {
	
	protected PrintJobEvent latestEvent;

	@Override
	public void attributeUpdate(PrintJobAttributeEvent ev) {
		
		PrintJobAttributeSet jobAttributeSet = ev.getAttributes();
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("PrintJobAttributeEvent\n");
		for (Attribute attribute : jobAttributeSet.toArray()) {
			
			// The cast relies on the event's set being a PrintJobAttributeSet, whose members are
			// print job attributes.
			PrintJobAttribute printJobAttribute = (PrintJobAttribute)attribute;
			
			sb.append(printJobAttribute.getCategory().getName() + "/" + printJobAttribute.getName() + "=" + printJobAttribute.toString() + "\n");
		}
		getLogger().info(sb.toString());
	}

	
}
