<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/PARTS">
    <HTML><HEAD><TITLE>Parts List</TITLE></HEAD>
    <BODY><H1>Parts List</H1>
    <TABLE BORDER="1">
      <TR><TH>Part No.</TH><TH>Name</TH><TH>Kind</TH><TH>Qty</TH></TR>
      <xsl:for-each select="PART">
        <TR><TD><xsl:value-of select="NO"/></TD><TD><xsl:value-of select="NAME"/></TD>
            <TD><xsl:value-of select="KIND"/></TD><TD><xsl:value-of select="QTY"/></TD></TR>
      </xsl:for-each>
    </TABLE>
    </BODY></HTML>
  </xsl:template>
</xsl:stylesheet>
