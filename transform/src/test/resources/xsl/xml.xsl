<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:template match="/doc"><list><xsl:for-each select="p"><item><xsl:value-of select="."/></item></xsl:for-each></list></xsl:template>
</xsl:stylesheet>
