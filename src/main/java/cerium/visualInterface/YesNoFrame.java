package cerium.visualInterface;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks a question in a modal dialog with Yes and No buttons.
 * The constructor returns once the answer is handed to the YesNoInterface.
 *
 * @see YesNoInterface
 */
public class YesNoFrame extends Frame implements ActionListener {
    protected YesNoInterface fReplyTo;
    protected Dialog fDialog;
    protected Button fYes;

    public YesNoFrame(String aTitle, String aQuestion, YesNoInterface aReplyTo) {
        super(aTitle);
        fReplyTo = aReplyTo;
        fDialog = new Dialog(this, aTitle, true);
        fDialog.add(new Label(aQuestion), BorderLayout.CENTER);
        Panel lButtons = new Panel();
        fYes = new Button("Yes");
        Button lNo = new Button("No");
        fYes.addActionListener(this);
        lNo.addActionListener(this);
        lButtons.add(fYes);
        lButtons.add(lNo);
        fDialog.add(lButtons, BorderLayout.SOUTH);
        fDialog.pack();
        fDialog.show();     // modal: returns when a button closes it
    }

    public void actionPerformed(ActionEvent aEvent) {
        fReplyTo.getReply(aEvent.getSource() == fYes);
        fDialog.dispose();
    }
}
