/*
 * Lays text out on a fixed grid of characters, sized from a width in centimetres and a height in
 * lines, and sends the grid line by line to a dot-matrix printer. Fields are placed with add() or
 * addCentralizado() and can be transformed with retirarAcentuacao() or converterMaiusculo().
 * imprimir() writes the grid either to a serial port or to the named device path, as the
 * configuration chooses, adding a left margin, trailing blank lines and an optional cutter
 * command.
 */
package elneRix.impressos;

import gnu.io.SerialPort;

import elneRix.uteis.ConfigSistema;
import elneRix.uteis.PortaCOM;
import elneRix.uteis.Uteis;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class FormularioImpressoraMatricial {
      static final int foneNormal = 4; // colunas por centímetro da fonte
      /**
       * Condensed font at seven columns per centimetre; either constant is passed as the font type
       * to the constructor.
       */
      static final int fonteCondensada = 7;

      /**
       * Each cell is passed through Uteis.retirarAcentos on its own, and only the first character
       * of the result is kept, so the grid size never changes.
       */
      public void retirarAcentuacao() {
            for (int linha = 0; linha < nf.length; linha++) {
                  for (int coluna = 0; coluna < nf[linha].length; coluna++) {
                        String conteudo = String.valueOf(nf[linha][coluna]);
                        conteudo = Uteis.retirarAcentos(conteudo);
                        nf[linha][coluna] = conteudo.charAt(0);
                  }
            }
      }

      /**
       * Lower-cases each cell in place; imprimir() upper-cases every line again when writing it.
       */
      public void converterMaiusculo() {
            for (int linha = 0; linha < nf.length; linha++) {
                  for (int coluna = 0; coluna < nf[linha].length; coluna++) {
                        String conteudo = String.valueOf(nf[linha][coluna]);
                        conteudo = conteudo.toLowerCase();
                        nf[linha][coluna] = conteudo.charAt(0);
                  }
            }
      }
      private String portaDaImpressoraMatricial;
      private int fator, linhas, colunas;
      private char[][] nf;
      private float center;

      public float getCenter() {
            return center;
      }

      /**
       * Width becomes a column count by truncation: 7.5 cm at 4 columns per centimetre gives 30
       * columns, and 8 cm condensed gives 56. Every cell starts as a space, so unused areas print
       * blank.
       */
      public FormularioImpressoraMatricial(String portaDaImpressora, int tipoDaFone, double larguraEmCentimetros, int alturaEmLinhas) {
            this.fator = tipoDaFone;
            this.portaDaImpressoraMatricial = portaDaImpressora;
            this.linhas = alturaEmLinhas;
            this.colunas = (int) (larguraEmCentimetros * fator);
            nf = new char[linhas][colunas];
            for (int i = 0; i < linhas; i++) {
                  for (int j = 0; j < colunas; j++) {
                        nf[i][j] = ' ';
                  }
            }
      }

      public void add(CampoDoFormulario c) {
            try {
                  int i = 0;
                  // Column and line are 1-based; the column is scaled by the font factor, so
                  // column 2 at factor 4 starts at index 7. The line is changed on the field
                  // object itself, so adding the same field twice moves it up one line.
                  int col = (int) (c.getColuna() * fator);
                  col--;
                  c.setLinha(c.getLinha() - 1);
                  // Copies at most tamanho × fator characters; running past the right edge, or a
                  // line outside the grid, throws, the exception is printed, and characters
                  // already copied stay.
                  while (i < c.getTexto().length()
                              && i < c.getTamanho() * fator
                              && i < this.colunas) {
                        nf[c.getLinha()][col + i] = c.getTexto().charAt(i);
                        i++;
                  }
            } catch (Exception exe) {
                  exe.printStackTrace();
            }
      }

      public void addCentralizado(CampoDoFormulario c) {
            try {
                  int i = 0;
                  // Centres on the grid: with 40 columns and a 10-character text, the start is
                  // 40/2 − 10/2 − 1 = 14, covering indexes 14 to 23.
                  int col = (this.colunas / 2 - c.getTexto().length() / 2);
                  col--;
                  c.setLinha(c.getLinha() - 1);
                  while (i < c.getTexto().length()
                              && i < c.getTamanho() * fator
                              && i < this.colunas) {
                        nf[c.getLinha()][col + i] = c.getTexto().charAt(i);
                        i++;
                  }
            } catch (Exception exe) {
                  exe.printStackTrace();
            }
      }

      public void imprimir() {
            SerialPort porta = null;
            try {
                  OutputStream os = null;
                  // "COM" opens the configured serial port at 9600 baud, 8 data bits, 1 stop bit
                  // and no parity; any other value opens portaDaImpressoraMatricial as a file,
                  // such as a printer device.
                  if (ConfigSistema.getTipoSaidaComprovante().equals("COM")) {
                        porta = new PortaCOM().getPortaCOM(ConfigSistema.getPortaCOM());
                        if (porta == null) {
                              System.out.println(new StringBuilder().append("Não é possível abrir a porta: ").append(ConfigSistema.getPortaCOM()).toString());
                              return;
                        }

                        porta.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
                        os = porta.getOutputStream();
                  } else {
                        os = new FileOutputStream(portaDaImpressoraMatricial);
                  }
                  String esp = "";
                  // Left margin of configured width, prepended to every line.
                  for (int i = 0; i < ConfigSistema.getQtdeColunaComprovanteVenda(); i++) {
                        esp += " ";
                  }
                  for (int i = 0; i < linhas; i++) {
                        String texto = "";
                        for (int j = 0; j < colunas; j++) {
                              texto += nf[i][j];
                        }
                        os.write(new String(esp + texto.toUpperCase()).getBytes());
                        os.write("\n".getBytes());
                  }
                  for (int i = 0; i < ConfigSistema.getQtdeLinhasFinalComprovanteVenda(); i++) {
                        os.write("\n".getBytes());
                  }
                  // The cutter command is sent after the trailing blank lines, so the paper has
                  // advanced first.
                  if (ConfigSistema.isAcionarGuilhotinaEpson()) {
                        acionarGuilhotinaEpson(os);
                  }
                  os.flush();
                  os.close();
            } catch (Exception exe) {
                  exe.printStackTrace();
            } finally {
                  // The serial port is closed here even after an error, while the stream is closed
                  // only on the normal path.
                  if (porta != null) {
                        porta.close();
                  }
            }
      }

      /**
       * para impressoras epson apenas
       *
       * @param os
       * @throws java.lang.Exception
       */
      private void acionarGuilhotinaEpson(OutputStream os) throws Exception {
            // Writes three characters one after another, ASCII GS (29), 'V' and '1'; write(int)
            // sends only the low byte of each.
            char comandoGS = 29;
            char comandoV = 'V';
            char comandoN = '1';
            os.write(comandoGS);
            os.write(comandoV);
            os.write(comandoN);
      }
}
