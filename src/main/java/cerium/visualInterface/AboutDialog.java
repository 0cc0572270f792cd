package cerium.visualInterface;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog showing the program's name, version, copyright and rights,
 * one line each, with an OK button that closes it.
 */
public class AboutDialog extends Dialog implements ActionListener {

    public AboutDialog(Frame aFrame, String[] aLines) {
        super(aFrame, aLines[0], true);
        setLayout(new GridLayout(aLines.length + 1, 1));
        for (int i = 0; i < aLines.length; i++) {
            add(new Label(aLines[i], Label.CENTER));
        }
        Button lOK = new Button("OK");
        lOK.addActionListener(this);
        add(lOK);
        pack();
    }

    public void actionPerformed(ActionEvent aEvent) {
        dispose();
    }
}
